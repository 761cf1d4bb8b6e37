/*
 * Adds an equal gap of space pixels below every RecyclerView item and above the first one. For
 * example, with a space of 10, each item is 10 px from its neighbours and from both ends of the
 * list.
 */
package com.bellator.haowawang.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距：每个条目下方留出 space 像素，第一个条目上方也留出同样的间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Only the item at adapter position 0 gets top space, so the gaps between items are not
        // doubled.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
