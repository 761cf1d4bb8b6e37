/*
 * A SwipeRefreshLayout that looks at how a gesture moves before it allows a pull-to-refresh. Once
 * a drag proves mostly horizontal, it stops intercepting for the rest of that gesture, so a
 * horizontally scrolling child such as a pager receives the events.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局：横向滑动时不拦截事件，让内部的ViewPager等横向控件正常滑动
 */
public class SwipeRefreshPagerLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /** 本次手势已判定为横向拖动 */
    private boolean mHorizontalDrag;

    public SwipeRefreshPagerLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a gesture has been judged horizontal, every later move skips
                // SwipeRefreshLayout's intercept logic until the next down.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // For example, with a slop of 16, dx = 20 and dy = 10 counts as horizontal. dx =
                // 20 with dy = 25 is left to SwipeRefreshLayout.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is also reset when the gesture ends, so it never carries over into the
                // next gesture.
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
