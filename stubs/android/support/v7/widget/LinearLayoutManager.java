// Stand-in for the Android support library (not served here): a vertical LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView.list.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView.list.getLastVisiblePosition();
    }

    public View findViewByPosition(int position) {
        return recyclerView.findShownView(position);
    }
}
