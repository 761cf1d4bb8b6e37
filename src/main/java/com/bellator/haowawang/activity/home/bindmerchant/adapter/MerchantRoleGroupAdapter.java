/*
 * Shows role groups from a shared list, one name per row. It reuses the department row layout
 * through a view holder, and getItem returns the RoleGroupRep.DataBean at that position.
 */
package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.RoleGroupRep;

import java.util.ArrayList;

/**
 * 角色（权限组）列表，每行一个角色名
 */
public class MerchantRoleGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; list order is row order.
     */
    private ArrayList<RoleGroupRep.DataBean> mDatas;

    public MerchantRoleGroupAdapter(Context context, ArrayList<RoleGroupRep.DataBean> datas) {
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
            // 与部门列表同样的单行样式
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_structure, null);
            holder = new ViewHolder();
            // structureName is the department layout's text id, reused here for the role name.
            holder.roleName = (TextView) convertView.findViewById(R.id.structureName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row shows the role at its new position.
        holder.roleName.setText(mDatas.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView roleName;
    }
}
