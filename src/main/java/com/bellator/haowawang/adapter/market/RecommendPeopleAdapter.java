/*
 * Lists recommendation records, with each row showing the member's name, number and the
 * recommendation time. Each nested object may be absent, and its text fields are then set to empty
 * strings. Because every field is written on every bind, recycled rows do not keep values from an
 * earlier record.
 */
package com.bellator.haowawang.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.util.Ljlfun;

import java.util.List;

/**
 * 推荐记录：每行显示被推荐人的名字、号码和推荐时间
 */
public class RecommendPeopleAdapter extends BaseAdapter {

    private List<MarketDetailBean.DataBean.ListBean> list;
    private Context context;

    public RecommendPeopleAdapter(List<MarketDetailBean.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the list's layout params apply to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_item, parent, false);
            holder = new ViewHolder();
            holder.tv_recommend_name = (TextView) convertView.findViewById(R.id.tv_recommend_name);
            holder.tv_recommend_phone = (TextView) convertView.findViewById(R.id.tv_recommend_phone);
            holder.tv_recommend_time = (TextView) convertView.findViewById(R.id.tv_recommend_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MarketDetailBean.DataBean.ListBean mListBean = list.get(position);
        // Name and number come from the same member object, so both are set or both are blanked
        // together.
        if (mListBean.getCMember() != null) {
            holder.tv_recommend_name.setText(mListBean.getCMember().getName());
            holder.tv_recommend_phone.setText(mListBean.getCMember().getNumber());
        } else {
            holder.tv_recommend_name.setText("");
            holder.tv_recommend_phone.setText("");
        }
        // The creation time is formatted by Ljlfun.getStrTime; it is empty when the record has no
        // recommendation object.
        holder.tv_recommend_time.setText(mListBean.getCCustomerRecommend() == null ? ""
                : Ljlfun.getStrTime(mListBean.getCCustomerRecommend().getCreated()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_recommend_name, tv_recommend_phone, tv_recommend_time;
    }
}
