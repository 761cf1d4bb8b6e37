/*
 * Ranks members by spending in a ListView, with one row per entry showing its one-based rank, the
 * member's name and total. The rank is only the row position, so the order of the list passed to
 * setList is the ranking. The first three positions get white text on red, orange and yellow
 * badges, and every later position gets the default badge and colour.
 */
package com.bellator.haowawang.adapter.member;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.member.MemberTopExpense;

import java.util.List;

public class MemTopExpenseAdapter extends BaseAdapter {
    private List<MemberTopExpense.DataBean> list;

    /**
     * Zero-based positions that receive the red, orange and yellow badges.
     */
    public static final int INDEX_ONE=0;
    public static final int INDEX_TWO=1;
    public static final int INDEX_THREE=2;

    public List<MemberTopExpense.DataBean> getList() {
        return list;
    }

    public void setList(List<MemberTopExpense.DataBean> list) {
        this.list = list;
    }

    private Context context;
    private LayoutInflater mLayoutInflater;

    public MemTopExpenseAdapter(Context context) {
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
        // A new row inflates the layout and keeps its views in a holder tag, and a recycled row
        // reuses that holder.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.adapter_member_topexpense,null);
            holder.tv_topexpense_index= (TextView) convertView.findViewById(R.id.tv_topexpense_index);
            holder.tv_topexpense_name= (TextView) convertView.findViewById(R.id.tv_topexpense_name);
            holder.tv_topexpense_num= (TextView) convertView.findViewById(R.id.tv_topexpense_num);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        MemberTopExpense.DataBean mListBean=list.get(position);
        // Every branch sets both the text colour and the background. Rows are recycled, so a row
        // scrolled from position 0 to position 5 would otherwise keep the red badge.
        switch (position){
            case INDEX_ONE:
                holder.tv_topexpense_index.setTextColor(Color.WHITE);
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg_red);
                break;
            case INDEX_TWO:
                holder.tv_topexpense_index.setTextColor(Color.WHITE);
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg_orange);
                break;
            case INDEX_THREE:
                holder.tv_topexpense_index.setTextColor(Color.WHITE);
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg_yellow);
                break;
            default:
                holder.tv_topexpense_index.setTextColor(context.getResources().getColor(R.color.no21_black));
                holder.tv_topexpense_index.setBackgroundResource(R.drawable.tab_mark_bg);
                break;
        }
        // The shown rank is the position plus one, so position 0 reads 1 on red and position 3
        // reads 4 on the default badge.
        holder.tv_topexpense_index.setText((position+1)+"");
        holder.tv_topexpense_name.setText(mListBean.getName());
        // The total is shown as returned, with no label or currency sign added.
        holder.tv_topexpense_num.setText(mListBean.getTotal());
        return convertView;
    }
    class ViewHolder{
        TextView tv_topexpense_index,tv_topexpense_name,tv_topexpense_num;
    }

}
