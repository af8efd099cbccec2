// Stand-in for the Android support library (not served here): DrawerLayout with a left/start drawer.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Child 0 is the content; a child with layout_gravity left/start is the drawer,
 * opened and closed at once. While open, a tap on the content closes it and the scrim dims the content.
 */
public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;
    private int lockMode = LOCK_MODE_UNLOCKED;
    private int scrimColor = 0x99000000;
    private View openDrawer;
    private boolean closingTap;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (isDrawer(child)) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a child whose resolved gravity is left counts as a drawer; the support library also
     * treats right and end children as drawers.
     */
    private boolean isDrawer(View child) {
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.LEFT;
    }

    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED && openDrawer != null) {
            show(openDrawer, false);
        }
    }

    /** Opens the drawer; gravity is ignored, as the left drawer is the only one. */
    public void openDrawer(int gravity) {
        if (lockMode != LOCK_MODE_LOCKED_CLOSED && openDrawer == null) {
            show(findDrawer(), true);
        }
    }

    /**
     * The drawer jumps open or shut with a single slide callback at 0 or 1, where the library
     * animates it through intermediate offsets and drag states.
     */
    private void show(View drawer, boolean open) {
        openDrawer = open ? drawer : null;
        drawer.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(STATE_IDLE);
        }
        invalidate();
    }

    private boolean isOnContent(MotionEvent ev) {
        return openDrawer != null && ev.getX() >= openDrawer.getRight();
    }

    /**
     * Only a tap on the uncovered content closes the drawer; edge swipes and drags neither open
     * nor close it, unlike the library.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closingTap = isOnContent(ev);
        }
        return closingTap || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && closingTap && isOnContent(ev)) {
            show(openDrawer, false);
        }
        return closingTap;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (openDrawer != null && !isDrawer(child)) {
            canvas.save();
            canvas.clipRect(openDrawer.getRight(), 0, getWidth(), getHeight());
            canvas.drawColor(scrimColor);
            canvas.restore();
        }
        return result;
    }
}
