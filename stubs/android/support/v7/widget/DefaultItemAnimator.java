// Stand-in for the Android support library (not served here): DefaultItemAnimator.
package android.support.v7.widget;

import android.view.View;

/** Fades a row that changed in place back in. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    private static final long CHANGE_DURATION = 250;

    @Override
    public void animateChange(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(CHANGE_DURATION).start();
    }
}
