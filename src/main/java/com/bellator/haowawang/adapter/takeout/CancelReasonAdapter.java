/*
 * RecyclerView adapter for a list of cancel-reason strings. Each bound row gets a click listener
 * that reports the reason text and its index, converted to a String, to the listener set through
 * setOnItemClickListener. When no listener is set, clicks do nothing.
 */
package com.bellator.haowawang.adapter.takeout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;

import java.util.List;

/**
 * 取消原因列表：点击一行回调原因文字和它在列表中的序号（字符串）
 */
public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.ReasonViewHolder> {

    private List<String> mReasonList;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public CancelReasonAdapter(List<String> reasonList, Context context) {
        mReasonList = reasonList;
        mContext = context;
    }

    public interface ItemClickListener {
        /**
         * The position is the row's index as text, e.g. tapping the third reason passes "2".
         */
        void clickListener(String content, String position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cancel_reason, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        final String reason = mReasonList.get(position);
        // Copied into a final local so the anonymous click listener can capture it.
        final int index = position;
        holder.tv_cancel_reason.setText(reason);
        // A new listener is set on each bind, so a recycled row reports the reason it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives clicks.
                if (mItemClickListener != null) {
                    mItemClickListener.clickListener(reason, String.valueOf(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReasonList == null ? 0 : mReasonList.size();
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cancel_reason;

        ReasonViewHolder(View itemView) {
            super(itemView);
            tv_cancel_reason = (TextView) itemView.findViewById(R.id.tv_cancel_reason);
        }
    }
}
