/*
 * Applies the same full-height measuring to StickyListHeadersListView. Group headers and rows all
 * get laid out at once, so the list can be placed inside a ScrollView.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

/**
 * 可嵌套在ScrollView中的分组标题列表：高度展开，显示全部条目和组标题
 */
public class CustomStickyHeaderListView extends StickyListHeadersListView {

    public CustomStickyHeaderListView(Context context) {
        super(context);
    }

    public CustomStickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomStickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent offers is ignored; only the width spec from the parent is kept.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
