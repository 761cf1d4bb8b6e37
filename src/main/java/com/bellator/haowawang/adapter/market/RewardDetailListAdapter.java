/*
 * Fills a RecyclerView, through the PtrrvBaseAdapter base, with reward log entries. Each row shows
 * the user's nickname, the log time, its content and its price. setList either replaces the list
 * or, for a load-more page, appends to it, and getItemCount and onBindViewHolder read that same
 * list.
 */
package com.bellator.haowawang.adapter.market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.util.Ljlfun;

import java.util.List;

public class RewardDetailListAdapter extends PtrrvBaseAdapter<RewardDetailListAdapter.ViewHolder> {
    private List<MarketDetailBean.DataBean.ListBean> list;
    private Context context;
    public RewardDetailListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * loadMore appends to the list already held, so a replacing call has to come first. A
     * replacing call stores the given list itself, and nothing here notifies the view.
     */
    public void setList(List<MarketDetailBean.DataBean.ListBean> list, boolean loadMore) {
        if (loadMore)
            this.list.addAll(list);
        else
            this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_reward_item, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binds first, and the fields below are filled only for non-null entries.
        super.onBindViewHolder(holder, position);
        MarketDetailBean.DataBean.ListBean mListBean=list.get(position);
        if(mListBean!=null){
            holder.tv_reward_name.setText(mListBean.getCWeixinUser().getNickname());
            // The created value of the log is turned into display text by Ljlfun.getStrTime.
            holder.tv_reward_time.setText(Ljlfun.getStrTime(mListBean.getCStaffRewardLog().getCreated()));
            holder.tv_reward_content.setText(mListBean.getCStaffRewardLog().getContent());
            // The price gets a plus sign in front, so a price of 5 reads +5.
            holder.tv_reward_price.setText("+"+mListBean.getCStaffRewardLog().getPrice());
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_reward_name, tv_reward_price, tv_reward_content, tv_reward_time;

        /**
         * Looks up the four text views once per row view, so binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_reward_name = (TextView) itemView.findViewById(R.id.tv_reward_name);
            tv_reward_time = (TextView) itemView.findViewById(R.id.tv_reward_time);
            tv_reward_content = (TextView) itemView.findViewById(R.id.tv_reward_content);
            tv_reward_price = (TextView) itemView.findViewById(R.id.tv_reward_price);
        }
    }


}
