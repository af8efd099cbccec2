/*
 * Lays out its children side by side, each one full width, and pages between them by scrolling the
 * frame horizontally. A touch becomes a drag once it passes the touch slop, and a drag scrolls
 * directly. On release, a move of more than a quarter width changes mCurrentItem, and an animator
 * settles the scroll on that page. Every scroll change runs the PageTransformer on each page with
 * its offset from the visible page. A release that drags past the last page calls OnLastItemTouch,
 * which must be set by then.
 */
package com.telvolio.webapp.banner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.List;

// 引导页轮播：拖动翻页，页面移动时交给PageTransformer变换，最后一页再左滑回调OnLastItemTouch
public class BGABanner extends FrameLayout {

    public interface OnLastItemTouch {
        void onLastTouch();
    }

    // position: 页面相对当前页的偏移，-1为左边一页
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public enum TransitionEffect {
        Rotate
    }

    private OnLastItemTouch mOnLastItemTouch;
    private PageTransformer mPageTransformer;
    /**
     * Milliseconds for the settle animation after a release.
     */
    private int mPageChangeDuration = 300;
    /**
     * Index of the page the scroll settles on; onLayout scrolls back to it after a size change.
     */
    private int mCurrentItem;
    private int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mIsDragging;
    private ValueAnimator mScrollAnimator;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLastItemTouch(OnLastItemTouch onLastItemTouch) {
        mOnLastItemTouch = onLastItemTouch;
    }

    // Rotate: 页面绕底边中点旋转，偏离越远转角越大
    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer((page, position) -> {
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight());
            // Rotation is clamped to ±20 degrees. A page half a width to the right (position 0.5)
            // turns 10 degrees, and anything a full page or more away stays at 20.
            page.setRotation(Math.max(-1f, Math.min(1f, position)) * 20f);
        });
    }

    public void setPageTransformer(PageTransformer pageTransformer) {
        mPageTransformer = pageTransformer;
    }

    public void setPageChangeDuration(int duration) {
        mPageChangeDuration = duration;
    }

    public void setViews(List<View> views) {
        // Replaces any previous pages with the new list.
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*width to (i+1)*width, so on a 1080 px frame page 2 starts at 2160.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        if (changed) {
            // After a resize, jumps to the current page's new offset without animating.
            scrollTo(mCurrentItem * width, 0);
        }
        transformPages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mIsDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mIsDragging = true;
            mLastX = ev.getX();
        }
        // Returning true once dragging takes the rest of the touch stream from the children, so a
        // tap below the slop still reaches the page.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // Touching during a settle stops the animation, so the finger takes over from the
                // current scroll position.
                if (mScrollAnimator != null) {
                    mScrollAnimator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // 最后一页之后只允许拖出三分之一页
                int maxScroll = (getChildCount() - 1) * width + width / 3;
                // A finger moving left lowers x and raises scrollX; the result is clamped at 0.
                // With 3 pages of 900 px, the limit is 1800 + 300 = 2100.
                int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float distance = mDownX - ev.getX();
                // With width 1000 the threshold is 250 px. pastLast is a left swipe beyond that
                // while on the last page; it doesn't advance the page, but it fires the callback
                // after the snap back starts.
                boolean pastLast = distance > width / 4 && mCurrentItem == getChildCount() - 1;
                if (distance > width / 4 && !pastLast) {
                    mCurrentItem++;
                } else if (distance < -width / 4 && mCurrentItem > 0) {
                    mCurrentItem--;
                }
                scrollToCurrentItem();
                if (pastLast) {
                    mOnLastItemTouch.onLastTouch();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollToCurrentItem();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void scrollToCurrentItem() {
        // Animates from wherever the drag stopped to the page's offset, for example from 1340 to
        // 1000 for page 1 at 1000 px wide.
        mScrollAnimator = ValueAnimator.ofInt(getScrollX(), mCurrentItem * getWidth());
        mScrollAnimator.setDuration(mPageChangeDuration);
        mScrollAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mScrollAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    private void transformPages() {
        // Skips until the view is laid out, since a zero width would make the offset a division by
        // zero.
        if (mPageTransformer == null || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Offset in page widths: with width 1000 and scrollX 1000, the page at left 0 gets -1,
            // the one at 1000 gets 0 and the one at 2000 gets 1. Mid-drag values are fractional.
            mPageTransformer.transformPage(page, (page.getLeft() - getScrollX()) / (float) getWidth());
        }
    }
}
