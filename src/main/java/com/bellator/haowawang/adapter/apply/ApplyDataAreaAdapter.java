/*
 * Shows each ApplyDataArea.DataBean in a RecyclerView as a tile holding its name and data text,
 * sized from the screen width. Every item view shares this adapter as its click listener. Binding
 * stores the adapter position in the view's tag, and onClick reads that tag back and passes it,
 * with the view, to the OnItemClickListener set through setOnItemClickListener, if one is set.
 */
package com.bellator.haowawang.adapter.apply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.apply.ApplyDataArea;

import java.util.ArrayList;

public class ApplyDataAreaAdapter extends RecyclerView.Adapter<ApplyDataAreaAdapter.DataViewHolder> implements View.OnClickListener {
    private static final String TAG = "DataAreaAdapter";
    private ArrayList<ApplyDataArea.DataBean> mData;
    private Context mContext;
    private OnItemClickListener mListener;

    /**
     * The list is stored as passed, not copied, so later changes to it appear only after the
     * caller notifies the adapter.
     */
    public ApplyDataAreaAdapter(Context mContext, ArrayList<ApplyDataArea.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;

    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.apply_data_item, parent, false);
        view.setOnClickListener(this);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int with = dm.widthPixels;
        // Width is a quarter of the screen in pixels and height is 20 pixels less; on a
        // 1080-pixel-wide screen each tile is 270 by 250.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(with/4, with/4 - 20);
        view.setLayoutParams(params);
        DataViewHolder holder = new DataViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        holder.setData(mData.get(position));
        // Recycled holders move between positions, so the tag that onClick relies on is rewritten
        // on every bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick(v, (int) v.getTag());
        }
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        TextView name, totle;

        public DataViewHolder(View view) {
            super(view);
            this.name = ((TextView) view.findViewById(R.id.data_name));
            this.totle = ((TextView) view.findViewById(R.id.data_totle));
        }

        public void setData(ApplyDataArea.DataBean dateBean) {
            name.setText(dateBean.getName());
            totle.setText(dateBean.getData());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
