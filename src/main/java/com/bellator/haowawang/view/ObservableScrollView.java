/*
 * Reports every scroll-position change of this ScrollView to one listener, if one is set, passing
 * the view itself with the new and previous offsets.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bellator.haowawang.listener.ScrollViewListener;

/**
 * 把滚动位置变化回调给 ScrollViewListener 的ScrollView
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Holds at most one listener; null means changes go unreported, and each set call replaces the
     * previous one.
     */
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Runs the ScrollView's own handling before the listener hears of the change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
