/*
 * Stand-in for cundong's HeaderAndFooterRecyclerViewAdapter (not served): wraps a RecyclerView
 * adapter and adds footer views after its rows (the app adds a loading footer). The wrapped
 * adapter's changes are passed on with the positions it gives.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Footer rows use view types from here on, out of the inner adapter's way. */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> footerViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyItemInserted(innerAdapter.getItemCount() + footerViews.size() - 1);
    }

    public void removeFooterView(View footer) {
        int index = footerViews.indexOf(footer);
        if (index >= 0) {
            footerViews.remove(index);
            notifyItemRemoved(innerAdapter.getItemCount() + index);
        }
    }

    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position < innerCount) {
            return innerAdapter.getItemViewType(position);
        }
        return TYPE_FOOTER_VIEW + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int footerIndex = viewType - TYPE_FOOTER_VIEW;
        if (footerIndex >= 0 && footerIndex < footerViews.size()) {
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(holderView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position < innerCount) {
            innerAdapter.onBindViewHolder(holder, position);
            return;
        }
        FrameLayout holderView = (FrameLayout) holder.itemView;
        View footer = footerViews.get(position - innerCount);
        if (footer.getParent() != holderView) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            holderView.removeAllViews();
            holderView.addView(footer);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
