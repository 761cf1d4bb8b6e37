/*
 * Lists a member's expense records in a ListView, each row showing the check time as a formatted
 * date, the order total and the amount actually received. setList replaces the list without
 * notifying the view, and getCount, getItem and getView all read that list; a null list shows no
 * rows.
 */
package com.bellator.haowawang.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.member.MemberExpense;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

public class MemberExpenseAdapter extends BaseAdapter {
    private List<MemberExpense.DataBean.ListBean> list;

    public List<MemberExpense.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<MemberExpense.DataBean.ListBean> list) {
        this.list = list;
    }

    private Context context;
    private LayoutInflater mLayoutInflater;

    public MemberExpenseAdapter(Context context) {
        this.context=context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        // A new row inflates the layout and keeps its three views in a holder tag. A recycled row
        // reads the holder back instead of searching its views again.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.adapter_member_expense,null);
            holder.tv_expense_created= (TextView) convertView.findViewById(R.id.tv_expense_created);
            holder.tv_expense_total= (TextView) convertView.findViewById(R.id.tv_expense_total);
            holder.tv_expense_final= (TextView) convertView.findViewById(R.id.tv_expense_final);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        MemberExpense.DataBean.ListBean mListBean=list.get(position);
        // The check time is formatted by StringUtils.getDateString3 before display.
        holder.tv_expense_created.setText(StringUtils.getDateString3(mListBean.getCheck_time()));
        // The total follows the label 订单总价:, so a total of 80 reads 订单总价:80.
        holder.tv_expense_total.setText("订单总价:"+mListBean.getTotal_price());
        // The received amount follows 实收:￥, so 12 reads 实收:￥12.
        holder.tv_expense_final.setText("实收:￥"+mListBean.getFinal_price());
        return convertView;
    }
    class ViewHolder{
        TextView tv_expense_created,tv_expense_total,tv_expense_final;
    }
}
