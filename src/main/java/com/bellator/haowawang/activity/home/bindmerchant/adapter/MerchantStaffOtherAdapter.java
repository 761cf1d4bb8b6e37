/*
 * Lists employees from a shared StaffListBean list; each row shows the full name and a short
 * avatar label built from it. Context and list are protected so MerchantStaffAdapter can reuse
 * these rows and add only headers.
 */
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

import java.util.ArrayList;

/**
 * 组织架构页中未分部门的员工列表
 */
public class MerchantStaffOtherAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * Kept by reference; the subclass reads firstLetter from these same entries.
     */
    protected ArrayList<StaffListBean> mDatas;

    public MerchantStaffOtherAdapter(Context context, ArrayList<StaffListBean> datas) {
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
        // The label is StringUtils.cutStringFromEnd(name, 2), set on every bind so a reused row
        // never keeps the previous employee's label.
        holder.avatar_text.setText(StringUtils.cutStringFromEnd(name, 2));
        return convertView;
    }

    class ViewHolder {
        TextView avatar_text;
        TextView name;
    }
}
