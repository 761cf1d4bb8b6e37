/*
 * Extends ScrollView so that every change of scroll position is passed on to one optional
 * listener, after the normal ScrollView handling has run. The listener is set through
 * setScrollViewListener.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class CommonScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public CommonScrollView(Context context) {
        super(context);
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener receives the scrolling view, then the new and previous scroll offsets in
     * pixels.
     */
    public interface ScrollViewListener {
        void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Until a listener is set, scrolls are simply not reported; setting another listener
        // replaces the previous one.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
