/*
 * Shows a grid of icon-and-label entries, and forces every item cell to the width and height
 * passed to the constructor.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.MoreItem;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;

public class MoreAdapter extends AbstractRecyclerAdapter<MoreItem, MoreAdapter.ViewHolder> {
    /**
     * These are sizes in pixels, set once in the constructor and applied to every cell when it is
     * created.
     */
    private int mItemWidth;
    private int mItemHeight;

    public MoreAdapter(int itemWidth, int itemHeight) {
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getInflater(parent).inflate(R.layout.item_living_more, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Inflating with the parent normally gives layout params. The fallback builds new
        // RecyclerView params in case none were given, so the fixed size is applied either way.
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(mItemWidth, mItemHeight);
        } else {
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemHeight;
        }
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoreItem moreItem = getItem(position);
        holder.iconIV.setImageResource(moreItem.getResId());
        holder.textTV.setText(moreItem.getText());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTV;
        ImageView iconIV;

        public ViewHolder(View itemView) {
            super(itemView);
            // obtainView looks up the child views once per holder, so binding only sets the icon
            // resource and the text.
            textTV = (TextView) obtainView(itemView, R.id.tv_text);
            iconIV = (ImageView) obtainView(itemView, R.id.iv_icon);
        }
    }
}
