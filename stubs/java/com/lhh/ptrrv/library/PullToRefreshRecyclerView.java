/*
 * Stand-in for PullToRefreshRecyclerView (not served): a SwipeRefreshLayout around its own
 * RecyclerView. Pulling down refreshes (OnRefreshListener); scrolling down to the last row asks
 * the PagingableListener for more, once, showing the load-more footer until onFinishLoading().
 */
package com.lhh.ptrrv.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView recyclerView;
    private PagingableListener pagingableListener;
    private BaseLoadMoreView loadMoreView;
    private boolean hasMoreItems = true;
    private boolean loading;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** Whether pulling down refreshes. */
    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setPagingableListener(PagingableListener pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setLoadMoreFooter(BaseLoadMoreView loadMoreView) {
        if (this.loadMoreView != null) {
            recyclerView.removeItemDecoration(this.loadMoreView);
        }
        this.loadMoreView = loadMoreView;
        recyclerView.addItemDecoration(loadMoreView);
    }

    /** Ends the refresh animation. */
    public void setOnRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * The page asked for has arrived (or failed): hides the footer and says whether more pages
     * may be asked for; needSetSelection brings the row after the old last row into view.
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        this.hasMoreItems = hasMoreItems;
        boolean wasLoading = loading;
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setShowing(false);
            invalidateFooter();
        }
        if (needSetSelection && wasLoading) {
            int last = lastVisiblePosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (last != RecyclerView.NO_POSITION && adapter != null && last + 1 < adapter.getItemCount()) {
                recyclerView.smoothScrollToPosition(last + 1);
            }
        }
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (loading || !hasMoreItems || pagingableListener == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() == adapter.getItemCount() - 1) {
            loading = true;
            if (loadMoreView != null) {
                loadMoreView.setShowing(true);
                invalidateFooter();
            }
            pagingableListener.onLoadMoreItems();
        }
    }

    /** Re-lays the rows for the footer's space, after any scroll step in progress. */
    private void invalidateFooter() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.invalidateItemDecorations();
            }
        });
    }

    private int lastVisiblePosition() {
        int count = recyclerView.getChildCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        View last = recyclerView.getChildAt(count - 1);
        return recyclerView.getChildAdapterPosition(last);
    }

    public interface PagingableListener {
        void onLoadMoreItems();
    }
}
