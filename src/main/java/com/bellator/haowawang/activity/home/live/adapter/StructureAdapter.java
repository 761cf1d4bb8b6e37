/*
 * Draws a breadcrumb trail for the contacts tree. Every entry after the first has an arrow in
 * front of it. The last entry, which is the current level, is grey and cannot be clicked. Earlier
 * entries are blue, and clicking one is passed on through dispatchOnItemClick. For example, the
 * trail [Company, Sales, East] shows Company and Sales as clickable and East as grey. With a
 * single entry, it has no arrow and cannot be clicked.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.IContacts;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;

public class StructureAdapter extends AbstractRecyclerAdapter<IContacts, StructureAdapter.ViewHolder> {
    /**
     * The arrow drawable is loaded on first bind and then reused. Its bounds are set right away,
     * because setCompoundDrawables draws nothing when the bounds are empty.
     */
    private Drawable mDrawable;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater(parent).inflate(R.layout.item_contatcts_structure, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mDrawable == null) {
            mDrawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.dx2_ss_jt);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
        IContacts contacts = getItem(position);
        holder.nameTV.setText(contacts.getName());
        if (position == 0) {
            holder.nameTV.setCompoundDrawables(null, null, null, null);
        } else {
            holder.nameTV.setCompoundDrawables(mDrawable, null, null, null);
        }
        if (position == getItemCount() - 1) {
            // The listener is cleared because a recycled view may still hold a click listener from
            // an earlier position.
            holder.nameTV.setOnClickListener(null);
            holder.nameTV.setTextColor(Color.parseColor("#c8c8c8"));
        } else {
            dispatchOnItemClick(holder.nameTV, position);
            holder.nameTV.setTextColor(Color.parseColor("#3267cc"));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView;
        }
    }
}
