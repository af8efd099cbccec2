// Stand-in for the Android support library (not served here): DefaultItemAnimator, fades a changed row in.
package android.support.v7.widget;

import android.view.View;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    @Override
    public void animateChange(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        // The library cross-fades old and new holders instead.
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(250).start();
    }
}
