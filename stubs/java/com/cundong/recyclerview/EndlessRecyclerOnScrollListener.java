/*
 * Stand-in for cundong's EndlessRecyclerOnScrollListener (not served): when the list comes to
 * rest with its last row in view, onLoadNextPage() is called with the RecyclerView; a subclass
 * loads the next page there.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        if (adapter == null || childCount == 0) {
            return;
        }
        int lastVisible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(childCount - 1));
        if (lastVisible == adapter.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /** The end of the list is in view; nothing to do here beyond what a subclass adds. */
    public void onLoadNextPage(View view) {
    }
}
