// Stand-in for the Android support library (not served here): RecyclerView, built on a platform ListView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A vertical list of the adapter's rows. An inner ListView lays the rows out and recycles their
 * ViewHolders per view type; notifyItemChanged binds a shown row again in place.
 */
public class RecyclerView extends FrameLayout {

    public static final int NO_POSITION = -1;

    /** How many distinct adapter view types the inner list recycles; further types are not recycled. */
    private static final int TYPE_SLOTS = 8;

    final ListView list;
    private final Rows rows = new Rows();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private OnScrollListener scrollListener;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        list = new ListView(context);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // AbsListView's idle / touch-scroll / fling are RecyclerView's idle / dragging / settling.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        rows.reset();
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            list.setAdapter(rows);
        } else {
            list.setAdapter(null);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** The row view shown for an adapter position, or null when that row is not on screen. */
    View findShownView(int position) {
        int index = position - list.getFirstVisiblePosition();
        if (index < 0 || index >= list.getChildCount()) {
            return null;
        }
        return list.getChildAt(index);
    }

    void dataSetChanged() {
        rows.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    void itemRangeChanged(int start, int count) {
        for (int position = start; position < start + count; position++) {
            View view = findShownView(position);
            if (view == null) {
                continue; // bound when it comes on screen
            }
            ViewHolder holder = rows.holders.get(view);
            if (holder == null || holder.itemViewType != adapter.getItemViewType(position)) {
                rows.notifyDataSetChanged();
                return;
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            if (itemAnimator != null) {
                itemAnimator.animateChange(holder);
            }
        }
    }

    /** Serves the adapter's ViewHolders to the inner ListView, which recycles them by view type. */
    private class Rows extends BaseAdapter {
        final WeakHashMap<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();
        private final SparseIntArray slots = new SparseIntArray();

        void reset() {
            holders.clear();
            slots.clear();
        }

        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_SLOTS;
        }

        @Override
        public int getItemViewType(int position) {
            int type = adapter.getItemViewType(position);
            int slot = slots.get(type, -1);
            if (slot < 0) {
                if (slots.size() == TYPE_SLOTS) {
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                slot = slots.size();
                slots.put(type, slot);
            }
            return slot;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null || holder.itemViewType != type) {
                holder = adapter.onCreateViewHolder(RecyclerView.this, type);
                holder.itemViewType = type;
                holders.put(holder.itemView, holder);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.itemRangeChanged(positionStart, itemCount);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Places the rows; LinearLayoutManager answers what the list shows. */
    public static abstract class LayoutManager {
        RecyclerView recyclerView;
    }

    /** Animates a shown row after it was bound again in place. */
    public static abstract class ItemAnimator {
        public abstract void animateChange(ViewHolder holder);
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
