/*
 * Stand-in for ExpandableLayout's ExpandableLayoutItem (not served): a header over a content part
 * that is shown or hidden (collapsed at first). Without the library's attrs the parts come from the
 * layout: the first child given in XML goes into the header frame, the second into the content
 * frame. Tapping the header opens or closes the content; inside an ExpandableLayoutListView only
 * one item of the list is open at a time.
 */
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ExpandableLayoutItem extends LinearLayout {

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;

    public ExpandableLayoutItem(Context context) {
        this(context, null);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        removeAllViews();
        ensureFrames();
        if (header != null) {
            headerLayout.addView(header);
        }
        if (content != null) {
            contentLayout.addView(content);
        }
    }

    private void ensureFrames() {
        if (headerLayout != null) {
            return;
        }
        headerLayout = new FrameLayout(getContext());
        contentLayout = new FrameLayout(getContext());
        contentLayout.setVisibility(GONE);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableLayoutListView list = findList();
                if (list != null) {
                    list.toggle(ExpandableLayoutItem.this);
                } else if (isOpened()) {
                    hide();
                } else {
                    show();
                }
            }
        });
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(contentLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public FrameLayout getHeaderLayout() {
        ensureFrames();
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        ensureFrames();
        return contentLayout;
    }

    boolean isOpened() {
        return contentLayout != null && contentLayout.getVisibility() == VISIBLE;
    }

    void show() {
        getContentLayout().setVisibility(VISIBLE);
    }

    void hide() {
        getContentLayout().setVisibility(GONE);
    }

    private ExpandableLayoutListView findList() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ExpandableLayoutListView)) {
            parent = parent.getParent();
        }
        return (ExpandableLayoutListView) parent;
    }
}
