/*
 * Feeds a sticky-header grid from a flat list of child categories, each carrying its parent's id
 * and name. Items show the child name and headers show the parent name. Items are grouped by the
 * number from getHeaderId, so children of the same parent need to sit next to each other in the
 * list.
 */
package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;
import com.bellator.haowawang.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;

/**
 * 经营分类右侧网格：按所属一级分类分组，组标题为一级分类名
 */
public class MerchantChildCategoryAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;
    /**
     * Held by reference from the caller; getParent_id and getParent_name must be filled on every
     * entry before the grid is shown, because grouping and header titles read them.
     */
    private ArrayList<ChildCategoryBean.DataBean.ChildrenBean> mDatas;

    public MerchantChildCategoryAdapter(Context context, ArrayList<ChildCategoryBean.DataBean.ChildrenBean> datas) {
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
        // Holder reuse: a recycled view keeps its TextView lookup in its tag, so findViewById runs
        // once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_child_category, parent, false);
            holder = new ViewHolder();
            holder.child_name = (TextView) convertView.findViewById(R.id.child_category_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.child_name.setText(mDatas.get(position).getName());
        return convertView;
    }

    /**
     * 同一一级分类下的子分类共用一个组号，列表已按一级分类排好序
     */
    @Override
    public long getHeaderId(int position) {
        String parentId = mDatas.get(position).getParent_id();
        // A null parent_id maps to group 0; otherwise the group is the id's String.hashCode, e.g.
        // "12" gives 49*31+50 = 1569 for all its children.
        return parentId == null ? 0 : parentId.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_category_header, parent, false);
            holder = new HeaderHolder();
            holder.header_name = (TextView) convertView.findViewById(R.id.category_header_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Every child in a group carries the same parent_name, so reading it from the child at
        // this position gives the group title.
        holder.header_name.setText(mDatas.get(position).getParent_name());
        return convertView;
    }

    class ViewHolder {
        TextView child_name;
    }

    class HeaderHolder {
        TextView header_name;
    }
}
