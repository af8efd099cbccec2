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
    public static final int DEFAULT = 1;

    private static final int LARGE_DIAMETER_DP = 56;
    private static final int DEFAULT_DIAMETER_DP = 40;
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
    private int[] colors = {Color.BLACK};
    private int colorIndex;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorBackground.getPaint().setColor(Color.WHITE);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setBackground(indicatorBackground);
        indicator.setVisibility(View.GONE);
        addView(indicator, new LayoutParams(dp(DEFAULT_DIAMETER_DP), dp(DEFAULT_DIAMETER_DP),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        ((LayoutParams) indicator.getLayoutParams()).topMargin = dp(TOP_MARGIN_DP);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refreshing indicator; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing) {
            colorIndex = (colorIndex + 1) % colors.length;
            applyColor();
        }
        this.refreshing = refreshing;
        pulling = false;
        indicator.setTranslationY(0);
        indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        indicator.bringToFront();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setSize(int size) {
        int diameter = dp(size == LARGE ? LARGE_DIAMETER_DP : DEFAULT_DIAMETER_DP);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.width = diameter;
        lp.height = diameter;
        indicator.setLayoutParams(lp);
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        indicatorBackground.getPaint().setColor(color);
        indicator.invalidate();
    }

    /** The indicator's colours; each new refresh takes the next one. */
    public void setColorSchemeColors(int... colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        this.colors = colors.clone();
        colorIndex = 0;
        applyColor();
    }

    private void applyColor() {
        indicator.setIndeterminateTintList(ColorStateList.valueOf(colors[colorIndex]));
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                return child;
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && (target.canScrollVertically(-1) || target.getScrollY() > 0);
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                }
                if (pulling) {
                    float distance = Math.max(0, ev.getY() - downY);
                    indicator.setVisibility(View.VISIBLE);
                    indicator.bringToFront();
                    indicator.setTranslationY(Math.min(distance, dp(TRIGGER_DP)) - dp(TOP_MARGIN_DP));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    boolean triggered = ev.getY() - downY >= dp(TRIGGER_DP);
                    setRefreshing(triggered);
                    if (triggered && listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    setRefreshing(false);
                }
                return true;
        }
        return pulling;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
