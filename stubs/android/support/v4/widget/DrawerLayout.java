// Stand-in for the Android support library (not served here): DrawerLayout with a left/start drawer.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Child 0 is the content; a later child with layout_gravity left or start (or tagged "LEFT") is
 * the drawer, drawn over the content and hidden until opened. Opening and closing happen at once and
 * report the slide offset to the listener. While open, a tap on the content closes the drawer and
 * the content is dimmed by the scrim colour.
 */
public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;
    private int lockMode = LOCK_MODE_UNLOCKED;
    private int scrimColor = DEFAULT_SCRIM_COLOR;
    private View openDrawer;
    private boolean closingTap;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (isDrawer(child) && child != openDrawer) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isDrawer(View child) {
        if ("LEFT".equals(child.getTag())) {
            return true;
        }
        android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof LayoutParams)) {
            return false;
        }
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) params).gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.LEFT;
    }

    /** The drawer for a gravity (LEFT or START; the only side this layout has), or null. */
    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (side != Gravity.LEFT) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                return child;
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
            close();
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (lockMode == LOCK_MODE_LOCKED_CLOSED || openDrawer == drawer) {
            return;
        }
        openDrawer = drawer;
        drawer.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
        invalidate();
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (openDrawer == drawer) {
            close();
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && openDrawer == drawer;
    }

    private void close() {
        View drawer = openDrawer;
        openDrawer = null;
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerSlide(drawer, 0f);
        }
        drawer.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onDrawerClosed(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
        invalidate();
    }

    private boolean isOnContent(MotionEvent ev) {
        return openDrawer != null && ev.getX() >= openDrawer.getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closingTap = isOnContent(ev);
        }
        return closingTap || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                closingTap = isOnContent(ev);
                return closingTap;
            case MotionEvent.ACTION_UP:
                if (closingTap && isOnContent(ev)) {
                    close();
                }
                closingTap = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                closingTap = false;
                return true;
        }
        return closingTap;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (openDrawer != null && !isDrawer(child) && Color.alpha(scrimColor) != 0) {
            canvas.save();
            canvas.clipRect(openDrawer.getRight(), 0, getWidth(), getHeight());
            canvas.drawColor(scrimColor);
            canvas.restore();
        }
        return result;
    }
}
