// Stand-in for the Android support library (not served here): RecyclerView, built on a platform ListView.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.WeakHashMap;

public class RecyclerView extends FrameLayout {

    // The inner list recycles view types below this; larger types are not recycled.
    private static final int TYPE_SLOTS = 8;

    final ListView list;
    private final Rows rows = new Rows();
    private Adapter adapter;
    private ItemAnimator itemAnimator;
    private OnScrollListener scrollListener;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setDivider(null);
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
        // Rows are only ever laid out as this vertical ListView, and setLayoutManager just links
        // the manager, unlike the library, where the layout manager does the layout.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        layout.recyclerView = this;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here, unlike the library, which accepts null to clear the list.
        adapter.recyclerView = this;
        list.setAdapter(rows);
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

    /** Binds the shown rows of the range again in place; others are bound when shown. */
    @SuppressWarnings("unchecked")
    void itemRangeChanged(int start, int count) {
        // Shown rows in the range are bound again at once and animated, unlike the library, which
        // marks them changed and binds them again at its next layout pass.
        for (int position = start; position < start + count; position++) {
            View view = findShownView(position);
            if (view != null) {
                ViewHolder holder = rows.holders.get(view);
                adapter.onBindViewHolder(holder, position);
                if (itemAnimator != null) {
                    itemAnimator.animateChange(holder);
                }
            }
        }
    }

    /** Serves the adapter's ViewHolders to the inner ListView, which recycles them by view type. */
    private class Rows extends BaseAdapter {
        final WeakHashMap<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();

        @Override
        public int getCount() {
            return adapter.getItemCount();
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
            // Types from 8 up are still created, but they are never recycled, unlike the library,
            // which pools views of any type.
            return type < TYPE_SLOTS ? type : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(RecyclerView.this, adapter.getItemViewType(position));
                holders.put(holder.itemView, holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rows.notifyDataSetChanged();
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.itemRangeChanged(positionStart, itemCount);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;
    }

    /** Animates a shown row after it was bound again in place. */
    public static abstract class ItemAnimator {
        public abstract void animateChange(ViewHolder holder);
    }

    /**
     * Only state changes reach this listener; the library's onScrolled callback has no counterpart
     * in this stub.
     */
    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
