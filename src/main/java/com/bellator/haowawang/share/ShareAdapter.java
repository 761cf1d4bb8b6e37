/*
 * Shows share entries in a list of text cells, each with its icon drawn above its label. Taps are
 * passed to the base adapter's click dispatch together with the bound position.
 */
package com.bellator.haowawang.share;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;

public class ShareAdapter extends AbstractRecyclerAdapter<ShareItem, ShareAdapter.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater(parent).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareItem item = getItem(position);
        final Drawable iconDrawable = ContextCompat.getDrawable(holder.itemView.getContext(), item.getIcon());
        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
        // minimum size first; without this the icon would be drawn with empty bounds.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        holder.shareItem.setCompoundDrawables(null, iconDrawable, null, null);
        holder.shareItem.setText(item.getLabel());
        // Runs on every bind, so the position handed to the click dispatch is the one this holder
        // shows now.
        dispatchOnItemClick(holder.shareItem, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView shareItem;

        public ViewHolder(View itemView) {
            super(itemView);
            shareItem = (TextView) obtainView(itemView, R.id.item_share);
        }
    }
}
