/*
 * Adapts a list of organisation units to plain text rows, reusing recycled rows through a
 * ViewHolder kept in the view tag. Each row shows the unit name, followed by its staff count in
 * parentheses when that count is not zero.
 */
package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.StructureRep;

import java.util.ArrayList;

public class MerchantStructureAdapter extends BaseAdapter {
    private ArrayList<StructureRep.DataBean.OrgListBean> mDatas;
    private Context mContext;

    public MerchantStructureAdapter(Context mContext, ArrayList<StructureRep.DataBean.OrgListBean> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The size comes straight from the list passed to the constructor, which is held by
        // reference.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder = null;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_structure, null);
            itemHolder.structureName = (TextView) convertView.findViewById(R.id.structureName);
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        StructureRep.DataBean.OrgListBean bean = mDatas.get(position);

        // Example: a unit named Sales with 5 staff shows "Sales (5)". With 0 staff it shows only
        // "Sales", so an empty unit carries no count.
        int staffCount = bean.getStaffCount();
        if (staffCount != 0)
            itemHolder.structureName.setText(bean.getOrg_name() + " (" + staffCount + ")");
        else
            itemHolder.structureName.setText(bean.getOrg_name());

        return convertView;
    }

    class ViewHolder {
        TextView structureName;
    }
}
