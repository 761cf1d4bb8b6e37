/*
 * Stand-in for PullToRefreshRecyclerView's BaseLoadMoreView (not served): the "loading more"
 * footer, an ItemDecoration that, while a page is loading, leaves getLoadMorePadding() of space
 * under the last row and calls onDrawLoadMore() there every frame (subclasses draw the animation;
 * this base keeps the frames coming).
 */
package com.lhh.ptrrv.library.footer.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseLoadMoreView extends RecyclerView.ItemDecoration {

    private final int loadMorePadding;
    private String loadMoreString = "";
    private boolean showing;

    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
        loadMorePadding = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadmoreString(String text) {
        loadMoreString = text == null ? "" : text;
    }

    public String getLoadmoreString() {
        return loadMoreString;
    }

    /** Height of the space the footer draws in, in px. */
    public int getLoadMorePadding() {
        return loadMorePadding;
    }

    /** Turned on by the list while a page loads, off when it has arrived. */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void onDrawLoadMore(Canvas c, RecyclerView parent) {
        ViewCompat.postInvalidateOnAnimation(parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (showing && position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, loadMorePadding);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (showing && parent.getChildCount() > 0) {
            onDrawLoadMore(c, parent);
        }
    }
}
