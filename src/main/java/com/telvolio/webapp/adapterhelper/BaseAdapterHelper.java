/*
 * Holds one inflated list row and caches its child views by id, so each findViewById runs once per
 * row. The helper is stored as the row's tag, which is how get recovers it when a ListView hands
 * back a recycled convertView. The setters return the helper so calls can be chained.
 */
package com.telvolio.webapp.adapterhelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 条目视图的持有者，缓存子视图
 */
public class BaseAdapterHelper {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    /**
     * Inflates without attaching to parent, because the adapter view adds the row itself.
     */
    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // A recycled view is taken to carry this helper in its tag, as set in the constructor;
        // layoutId is not consulted here.
        return (BaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }
}
