/*
 * RecyclerView adapter for card issuance records, showing each record's WeChat nickname, member
 * number and name, and order amount. Pages are supplied through setList, which either replaces the
 * list or appends to it. A missing nested object on a record leaves that field's text empty.
 */
package com.bellator.haowawang.adapter.market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.market.MarketDetailBean;

import java.util.List;

/**
 * 发卡明细：每行显示领卡的微信昵称、会员卡号（会员名）和订单实收金额
 */
public class CardDetailListAdapter extends PtrrvBaseAdapter<CardDetailListAdapter.ViewHolder> {

    private List<MarketDetailBean.DataBean.ListBean> list;

    public CardDetailListAdapter(Context context) {
        super(context);
    }

    /**
     * loadMore=true appends to the current list, otherwise the caller's list is kept. Neither
     * path notifies the adapter.
     */
    public void setList(List<MarketDetailBean.DataBean.ListBean> list, boolean loadMore) {
        if (loadMore && this.list != null) {
            // The stored list is the one first passed in, so appending grows that caller-owned
            // list in place. When no list is stored yet, the page is stored instead.
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_card_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Calls the base method first, as PtrrvBaseAdapter asks; that method has an empty body.
        super.onBindViewHolder(holder, position);
        MarketDetailBean.DataBean.ListBean mListBean = list.get(position);
        // A null entry returns before any text is set.
        if (mListBean == null) {
            return;
        }
        // Nickname is empty text when the record has no WeChat user.
        holder.tv_card_name.setText(mListBean.getCWeixinUser() == null ? "" : mListBean.getCWeixinUser().getNickname());
        if (mListBean.getCMember() != null) {
            // Number and name are joined by one space, e.g. number 1001 with name X becomes "1001
            // X".
            holder.tv_card_number.setText(mListBean.getCMember().getNumber() + " " + mListBean.getCMember().getName());
        } else {
            holder.tv_card_number.setText("");
        }
        // The ￥ prefix is added only when an order exists, and the price is appended in the form
        // getFinal_price returns.
        holder.tv_card_price.setText(mListBean.getCOrder() == null ? "" : "￥" + mListBean.getCOrder().getFinal_price());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_card_name, tv_card_number, tv_card_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_card_name = (TextView) itemView.findViewById(R.id.tv_card_name);
            tv_card_number = (TextView) itemView.findViewById(R.id.tv_card_number);
            tv_card_price = (TextView) itemView.findViewById(R.id.tv_card_price);
        }
    }
}
