// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not linkable here): a row; child 1 slides aside to show child 0.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        /**
         * Only opening is reported here; the library's listener also reports start of opening and
         * closing, closing, updates and hand release.
         */
        void onOpen(SwipeLayout layout);
    }

    private final int touchSlop;
    private SwipeListener swipeListener;
    private float downX;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public View getSurfaceView() {
        return getChildAt(1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public void open() {
        // Jumps open with no animation and calls the listener with no null check, unlike the
        // library, which slides open by default.
        getSurfaceView().setTranslationX(-getBottomView().getWidth());
        swipeListener.onOpen(this);
    }

    public void close() {
        getSurfaceView().setTranslationX(0);
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = getSurfaceView().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = Math.abs(ev.getX() - downX) > touchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float offset = startOffset + ev.getX() - downX;
            getSurfaceView().setTranslationX(Math.max(-getBottomView().getWidth(), Math.min(0, offset)));
        } else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            if (-getSurfaceView().getTranslationX() > getBottomView().getWidth() / 2f) {
                open();
            } else {
                close();
            }
            dragging = false;
        }
        return true;
    }
}
