package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 部门员工列表，按姓名拼音首字母分组，组标题为该字母
 */
public class MerchantStaffAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private ArrayList<StaffListBean> mDatas;

    public MerchantStaffAdapter(Context context, ArrayList<StaffListBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_staff, parent, false);
            holder = new ViewHolder();
            holder.avatar_text = (TextView) convertView.findViewById(R.id.staff_avatar_text);
            holder.name = (TextView) convertView.findViewById(R.id.staff_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = mDatas.get(position).getName();
        holder.name.setText(name);
        // 头像位置显示姓名最后两个字
        holder.avatar_text.setText(StringUtils.cutStringFromEnd(name, 2));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_staff_header, parent, false);
            holder = new HeaderHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.staff_header_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.letter.setText(mDatas.get(position).getFirstLetter());
        return convertView;
    }

    /**
     * 同一首字母的员工共用一个组号；没有首字母时归入 "#"
     */
    @Override
    public long getHeaderId(int position) {
        String letter = mDatas.get(position).getFirstLetter();
        return StringUtils.isEmpty(letter) ? '#' : letter.charAt(0);
    }

    class ViewHolder {
        TextView avatar_text;
        TextView name;
    }

    class HeaderHolder {
        TextView letter;
    }
}
