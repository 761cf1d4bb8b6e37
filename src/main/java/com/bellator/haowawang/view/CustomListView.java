/*
 * Makes a ListView measure itself at its full content height, so every row is laid out and the
 * enclosing ScrollView does the scrolling. The width constraint passes through unchanged.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在ScrollView中的ListView：高度展开，显示全部条目
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上最大高度，让ListView把所有条目都量进来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size inside the 30 bits that a MeasureSpec leaves for the size.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
