/*
 * ViewPager whose touch handling can be switched off. While mCanScroll is false, both the
 * intercept and touch handlers return false, so swipes never move the pager, while setCurrentItem
 * still changes pages from code.
 */
package com.bellator.haowawang.activity.home.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.finalteam.rxgalleryfinal.ui.widget.FixViewPager;

public class PPTViewPager extends FixViewPager {

    private boolean mCanScroll = true;

    public PPTViewPager(Context context) {
        super(context);
    }

    public PPTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so it passes on instead of turning pages.
        return mCanScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep their own touches while scrolling is locked.
        return mCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    public boolean isCanScroll() {
        return mCanScroll;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }
}
