/*
 * Shows a grid of the user's added apps from mList, each with its cover image and converted name,
 * and adds one trailing "more" cell after them. Every position below mList.size() is an app, and
 * the one position past the end is the "more" cell. getItem returns null for that cell.
 */
package com.bellator.haowawang.adapter.apply;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;

/**
 * 首页"我的应用"格子：依次显示已添加的应用，最后多一个"更多"格子（点击进入应用管理）
 */
public class MyApplyAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final ArrayList<ApplyListBean.DataBean.ApplyBean> mList;

    public MyApplyAdapter(Activity activity, ArrayList<ApplyListBean.DataBean.ApplyBean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // The +1 is the trailing "more" cell, so an empty list still shows exactly that one cell.
        return (mList == null ? 0 : mList.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the list size is the "more" cell, and it gives null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the grid's layout params apply to
            // the cell.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_apply_item, parent, false);
            holder = new ViewHolder();
            holder.apply_name = (TextView) convertView.findViewById(R.id.apply_name);
            holder.apply_img = (ImageView) convertView.findViewById(R.id.apply_img);
            holder.apply_edit_img = (ImageView) convertView.findViewById(R.id.apply_edit_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The edit badge is hidden on every bind, so no cell in this grid shows it.
        holder.apply_edit_img.setVisibility(View.GONE);
        if (position < mList.size()) {
            ApplyListBean.DataBean.ApplyBean applyBean = mList.get(position);
            // The app name is converted with StringUtils.ToSBC before it is displayed.
            holder.apply_name.setText(StringUtils.ToSBC(applyBean.getOpenServer().getName_text()));
            // The cover is loaded through ImageLoaderUtil, with haowawang_logo passed as the
            // drawable argument.
            ImageLoaderUtil.disPlay(applyBean.getOpenServer().getCover(), holder.apply_img,
                    R.drawable.haowawang_logo, null);
        } else {
            // Both text and icon are set here, because a recycled cell may still hold an app's
            // name and image.
            holder.apply_name.setText("更多");
            holder.apply_img.setImageResource(R.drawable.apply_more);
        }
        return convertView;
    }

    class ViewHolder {
        TextView apply_name;
        ImageView apply_img;
        ImageView apply_edit_img;
    }
}
