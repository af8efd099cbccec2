/*
 * Base ListView adapter that keeps its own copy of the items. For each row it gets a
 * BaseAdapterHelper for the layout and calls the subclass's convert to fill it. Recycled rows come
 * back through the helper, so convert must set every field it uses or old values remain.
 */
package com.telvolio.webapp.adapterhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter：子类只需实现convert
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    private final Context mAdapterContext;
    private final int mLayoutResId;
    private final List<T> mData;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        mAdapterContext = context;
        mLayoutResId = layoutResId;
        // Copies the list, so later changes to the caller's list don't show here; a null list
        // starts empty.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(mAdapterContext, convertView, parent, mLayoutResId);
        convert(helper, getItem(position));
        return helper.getView();
    }

    public void addAll(List<T> elements) {
        mData.addAll(elements);
        // Makes the ListView redraw with the new count.
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
