/*
 * Shows red-packet records as rows of time and amount. The list starts null, so getCount returns 0
 * until setDatas or addData supplies one. addData with isReset true takes the caller's list, and
 * otherwise appends to the list already held. Neither method calls notifyDataSetChanged, so the
 * caller has to do that before the rows change.
 */
package com.bellator.haowawang.adapter.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.redpacket.RedPacketList;
import com.bellator.haowawang.util.TimeUtils;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;

    private List<RedPacketList.DataBean.ListBean> datas;

    public List<RedPacketList.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<RedPacketList.DataBean.ListBean> datas) {
        this.datas = datas;
    }

    /**
     * With isReset false, the held list itself is extended, so a list handed in earlier through
     * setDatas or a reset grows too. With isReset true, no copy is made and later changes to the
     * caller's list show up here.
     */
    public void addData(List<RedPacketList.DataBean.ListBean> datas, boolean isReset) {
        if (isReset) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }


    }

    public RedPacketAdapter(Context context) {
        super();
        mLayoutInflater = LayoutInflater.from(context);


    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_redpacket_record, null);
            holder.red_packect_time = (TextView) convertView.findViewById(R.id.red_packet_rdtime);
            holder.red_packect_money = (TextView) convertView.findViewById(R.id.red_packet_rdmoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // created is in seconds
        Long time = Long.parseLong(datas.get(position).getCreated())*1000;
        // time is created multiplied by 1000, in milliseconds. For example, "90" gives 90000,
        // which TimeUtils.getTime then formats.
        holder.red_packect_time.setText(TimeUtils.getTime(time));
        // The amount is shown after a yuan sign exactly as getAmount returns it, with no rounding
        // done here.
        holder.red_packect_money.setText("￥"+datas.get(position).getAmount());

        return convertView;
    }


    class ViewHolder {
        TextView red_packect_time;
        TextView red_packect_money;
    }

}
