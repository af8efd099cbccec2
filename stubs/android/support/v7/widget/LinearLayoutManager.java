// Stand-in for the Android support library (not served here): a vertical LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** Rows one under another; answers which adapter positions the RecyclerView shows. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        if (recyclerView == null || recyclerView.list.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        return recyclerView.list.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        if (recyclerView == null || recyclerView.list.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        return recyclerView.list.getLastVisiblePosition();
    }

    public View findViewByPosition(int position) {
        return recyclerView == null ? null : recyclerView.findShownView(position);
    }
}
