// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not linkable here): a RecyclerView adapter
// whose rows are SwipeLayouts; in Mode.Single opening one row closes the others.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Attributes.Mode mode = Attributes.Mode.Single;
    // Each row layout bound so far, with the adapter position it shows.
    private final Map<SwipeLayout, Integer> swipeLayouts = new LinkedHashMap<SwipeLayout, Integer>();

    private final SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                for (SwipeLayout other : swipeLayouts.keySet()) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
        }
    };

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        closeAllItems();
    }

    public Attributes.Mode getMode() {
        return mode;
    }

    // Called from onBindViewHolder: a row layout that now shows another position starts closed.
    protected void bindSwipeLayout(SwipeLayout layout, int position) {
        Integer old = swipeLayouts.put(layout, position);
        layout.setSwipeListener(swipeListener);
        if (old == null || old != position) {
            layout.close();
        }
    }

    public void closeAllItems() {
        for (SwipeLayout layout : swipeLayouts.keySet()) {
            layout.close();
        }
    }
}
