package com.telvolio.webapp.banner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 引导页轮播：横向排列的页面，手指拖动翻页，页面移动时交给PageTransformer变换，
 * 在最后一页继续向左滑动时回调OnLastItemTouch
 */
public class BGABanner extends FrameLayout {

    public interface OnLastItemTouch {
        void onLastTouch();
    }

    /**
     * position: 页面相对当前显示位置的偏移，0为正中，-1为左边一页，1为右边一页
     */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public enum TransitionEffect {
        Rotate
    }

    private OnLastItemTouch mOnLastItemTouch;
    private PageTransformer mPageTransformer;
    private int mPageChangeDuration = 300;
    private int mCurrentItem;
    private int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mIsDragging;
    private ValueAnimator mScrollAnimator;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLastItemTouch(OnLastItemTouch onLastItemTouch) {
        mOnLastItemTouch = onLastItemTouch;
    }

    public void setTransitionEffect(TransitionEffect effect) {
        switch (effect) {
            case Rotate:
                setPageTransformer(new RotatePageTransformer());
                break;
        }
    }

    public void setPageTransformer(PageTransformer pageTransformer) {
        mPageTransformer = pageTransformer;
        transformPages();
    }

    /**
     * 翻页动画时长，毫秒
     */
    public void setPageChangeDuration(int duration) {
        mPageChangeDuration = duration;
    }

    public void setViews(List<View> views) {
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        mCurrentItem = 0;
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        if (!mIsDragging && (mScrollAnimator == null || !mScrollAnimator.isRunning())) {
            scrollTo(mCurrentItem * width, 0);
        }
        transformPages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                }
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        if (getChildCount() == 0 || width == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                if (mScrollAnimator != null) {
                    mScrollAnimator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mIsDragging = true;
                // 最后一页之后只允许拖出三分之一页
                int maxScroll = (getChildCount() - 1) * width + width / 3;
                int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                float distance = mDownX - ev.getX();
                int item = mCurrentItem;
                boolean pastLast = false;
                if (distance > width / 4) {
                    if (item < getChildCount() - 1) {
                        item++;
                    } else {
                        pastLast = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    }
                } else if (distance < -width / 4 && item > 0) {
                    item--;
                }
                scrollToItem(item);
                if (pastLast && mOnLastItemTouch != null) {
                    mOnLastItemTouch.onLastTouch();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void scrollToItem(int item) {
        mCurrentItem = item;
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollX(), item * getWidth());
        mScrollAnimator.setDuration(mPageChangeDuration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    private void transformPages() {
        int width = getWidth();
        if (mPageTransformer == null || width == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            mPageTransformer.transformPage(page, (page.getLeft() - getScrollX()) / (float) width);
        }
    }

    /**
     * 页面绕底边中点旋转，偏离越远转角越大
     */
    private static class RotatePageTransformer implements PageTransformer {
        private static final float MAX_ROTATION = 20f;

        @Override
        public void transformPage(View page, float position) {
            float clamped = Math.max(-1f, Math.min(1f, position));
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight());
            page.setRotation(clamped * MAX_ROTATION);
        }
    }
}
