// Stand-in for the Android support library (not served here): SwipeRefreshLayout, pull down to refresh.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling child. Pulling down while the child is at its top shows a round progress
 * indicator; releasing past the trigger distance starts a refresh and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public static final int LARGE = 0;

    private static final int TRIGGER_DP = 64;
    private static final int TOP_MARGIN_DP = 16;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar indicator;
    private final ShapeDrawable indicatorBackground = new ShapeDrawable(new OvalShape());
    private final int touchSlop;
    private final float density;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorBackground.getPaint().setColor(Color.WHITE);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setBackground(indicatorBackground);
        indicator.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the scrolling child (child 0) so that it is drawn over it.
        LayoutParams lp = new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(TOP_MARGIN_DP);
        addView(indicator, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refreshing indicator; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pulling = false;
        indicator.setTranslationY(0);
        indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setSize(int size) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Any size but LARGE gives 40 dp here; the library ignores sizes other than LARGE and
        // DEFAULT.
        lp.width = dp(size == LARGE ? 56 : 40);
        lp.height = lp.width;
        indicator.setLayoutParams(lp);
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        indicatorBackground.getPaint().setColor(color);
        indicator.invalidate();
    }

    /** The indicator takes the first colour. */
    public void setColorSchemeColors(int... colors) {
        indicator.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    private boolean canChildScrollUp() {
        View target = getChildAt(0);
        return target.canScrollVertically(-1) || target.getScrollY() > 0;
    }

    private boolean canPull() {
        return isEnabled() && !refreshing && !canChildScrollUp();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // A child at its top may not keep the pull from us.
        if (canChildScrollUp()) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** Notes where a touch starts and whether it has become a pull down at the child's top. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && canPull()
                && ev.getY() - downY > touchSlop) {
            pulling = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (!pulling) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && canPull();
        }
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.setVisibility(View.VISIBLE);
                indicator.setTranslationY(Math.min(distance, dp(TRIGGER_DP)) - dp(TOP_MARGIN_DP));
                break;
            case MotionEvent.ACTION_UP:
                // Refreshes after 64 dp of finger travel, 128 px at density 2; the library halves
                // the travel first, so it needs twice as far.
                setRefreshing(distance >= dp(TRIGGER_DP));
                if (refreshing && listener != null) {
                    listener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                break;
        }
        return true;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
