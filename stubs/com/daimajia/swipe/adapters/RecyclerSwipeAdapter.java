// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not linkable here): an adapter of SwipeLayout rows.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.Map;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Attributes.Mode mode = Attributes.Mode.Single;
    // Bound row layouts, each with the position it shows.
    private final Map<SwipeLayout, Integer> swipeLayouts = new HashMap<SwipeLayout, Integer>();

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

    // From onBindViewHolder: a row layout that now shows another position starts closed.
    protected void bindSwipeLayout(SwipeLayout layout, int position) {
        Integer old = swipeLayouts.put(layout, position);
        layout.setSwipeListener(swipeListener);
        // Open state is lost when a layout shows another position; the library remembers open
        // positions.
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
