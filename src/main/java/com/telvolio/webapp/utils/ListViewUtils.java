/*
 * Sets a ListView's height to the full height of all its items, dividers and padding, so the list
 * shows every row without scrolling its own content.
 */
package com.telvolio.webapp.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按条目高度设置ListView的高度
 */
public class ListViewUtils {

    public static void setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED lets each row report its natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers only sit between rows: 4 rows with 2px dividers add 3 × 2 = 6, and an empty
        // list adds 0.
        int dividers = listView.getDividerHeight() * Math.max(count - 1, 0);
        // The view needs layout params, which it has once it sits in a parent.
        listView.getLayoutParams().height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.requestLayout();
    }
}
