// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not linkable here): a row of two children,
// the first (bottom, the actions, at the end side) under the second (surface). Dragging the
// surface towards the start by more than half the bottom's width opens it, showing the actions.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    private final int touchSlop;
    private SwipeListener swipeListener;
    private float downX;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public boolean isOpen() {
        return getChildCount() > 1 && getSurfaceView().getTranslationX() != 0;
    }

    public void open() {
        if (getChildCount() > 1) {
            getSurfaceView().setTranslationX(-getBottomView().getWidth());
            if (swipeListener != null) {
                swipeListener.onOpen(this);
            }
        }
    }

    public void close() {
        if (getChildCount() > 1) {
            getSurfaceView().setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = Math.abs(ev.getX() - downX) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = Math.abs(ev.getX() - downX) > touchSlop;
                }
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float offset = startOffset + ev.getX() - downX;
                    getSurfaceView().setTranslationX(Math.max(-getBottomView().getWidth(), Math.min(0, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (-getSurfaceView().getTranslationX() > getBottomView().getWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        startOffset = getChildCount() > 1 ? getSurfaceView().getTranslationX() : 0;
        dragging = false;
    }
}
