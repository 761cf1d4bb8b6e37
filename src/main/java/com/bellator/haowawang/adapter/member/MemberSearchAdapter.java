/*
 * Shows member search results in a ListView, each row with the member's name, the sid value in the
 * phone field, a level badge and the last cost. Results come in through setLists, and clearData
 * empties them and refreshes the list at once. Level names longer than two characters are split
 * over two lines, and a member with no level shows an image in place of the level text.
 */
package com.bellator.haowawang.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.member.MemberSearchList;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

public class MemberSearchAdapter extends BaseAdapter {
    private List<MemberSearchList.DataBean.ListBean> lists;

    public List<MemberSearchList.DataBean.ListBean> getLists() {
        return lists;
    }

    public void setLists(List<MemberSearchList.DataBean.ListBean> lists) {
        this.lists = lists;
    }

    private LayoutInflater mLayoutInflater;
    private Context context;

    public MemberSearchAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * The list is cleared in place and notified, so the ListView drops its rows at once. A null
     * list does nothing.
     */
    public void clearData(){
        if(lists!=null){
            lists.clear();
            this.notifyDataSetChanged();
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and keeps its five views in a holder tag, and a recycled
        // row reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_member_search, null);
            holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.img_member_empty = (ImageView) convertView.findViewById(R.id.img_member_empty);
            holder.tv_member_phone = (TextView) convertView.findViewById(R.id.tv_member_phone);
            holder.tv_member_level = (TextView) convertView.findViewById(R.id.tv_member_level);
            holder.tv_member_lastcost = (TextView) convertView.findViewById(R.id.tv_member_lastcost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberSearchList.DataBean.ListBean mListBean = lists.get(position);
        holder.tv_member_name.setText(mListBean.getName());
        holder.tv_member_phone.setText(mListBean.getSid());
        // Both branches set the level text and the image visibility, so a recycled row never keeps
        // the state of the member shown before.
        if (StringUtils.isEmpty(mListBean.getMember_level_name())){
            holder.tv_member_level.setText("");
            holder.img_member_empty.setVisibility(View.VISIBLE);
        } else{
            holder.img_member_empty.setVisibility(View.GONE);
            String member_level_name=mListBean.getMember_level_name();
            // Longer names break after the second character, so ABCDE shows AB above CDE. Names of
            // one or two characters stay on one line.
            if(member_level_name.length()>2){
                String top=member_level_name.substring(0,2);
                String bottom=member_level_name.substring(2);
                holder.tv_member_level.setText(top+"\n"+bottom);
            }else {
                holder.tv_member_level.setText(member_level_name);
            }
        }
        // Only the exact string 0 is shown bare. Any other value gets a minus sign, so 35 reads
        // -35. With the literal on the left, a null value does not throw here.
        if ("0".equals(mListBean.getLast_cost())){
            holder.tv_member_lastcost.setText("0");
        }else {
            holder.tv_member_lastcost.setText("-"+mListBean.getLast_cost());
        }
        return convertView;
    }
    class ViewHolder{
        TextView tv_member_name,tv_member_phone,tv_member_level,tv_member_lastcost;
        ImageView img_member_empty;
    }

}
