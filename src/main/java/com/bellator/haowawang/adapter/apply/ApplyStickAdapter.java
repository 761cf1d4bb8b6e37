/*
 * Builds a sticky-header list in which each row stands for one entry of mTypeList. The header
 * shows that entry's type name, and the row body is a grid backed by a new ApplyDragAdapter over
 * that type's apps. mStatus and mEditAble are passed down to each grid adapter at bind time, so
 * calling setEditAble rebuilds every visible grid through notifyDataSetChanged. A click on a grid
 * cell hands the bean at that cell's index, within the type's own list, back to the activity.
 */
package com.bellator.haowawang.adapter.apply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.apply.ApplyManageActivity;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.data.apply.ApplyTypeBean;
import com.bellator.haowawang.view.CustomGridView;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 应用管理页"更多应用"：每种类型一行，组标题为类型名，行内是该类型应用的格子；
 * 点击格子交给 ApplyManageActivity.refreshItem（编辑时加入我的应用，否则打开应用）
 */
public class ApplyStickAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final ApplyManageActivity mActivity;
    private final ArrayList<ApplyTypeBean> mTypeList;
    /** 格子角标：true 为减号，false 为加号 */
    private final boolean mStatus;
    /**
     * Not final because setEditAble changes it; it is read only while a row is bound, so a new
     * value reaches the grids only after the list refreshes.
     */
    private boolean mEditAble;

    public ApplyStickAdapter(ApplyManageActivity activity, ArrayList<ApplyTypeBean> typeList, boolean status) {
        mActivity = activity;
        mTypeList = typeList;
        mStatus = status;
    }

    /**
     * 切换编辑状态并刷新所有行
     */
    public void setEditAble(boolean editAble) {
        mEditAble = editAble;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null type list counts as zero rows, so the list never asks the other methods for a
        // position.
        return mTypeList == null ? 0 : mTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attach=false gives the row the parent's layout params
            // without adding it to the parent twice.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_apply_stick, parent, false);
            holder = new ViewHolder();
            holder.gv_apply_stick = (CustomGridView) convertView.findViewById(R.id.gv_apply_stick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The grid is rebound on every call, including for recycled rows, so a reused grid always
        // shows the current type's apps and edit state.
        final ArrayList<ApplyListBean.DataBean.ApplyBean> applyList = mTypeList.get(position).getApplyBeen();
        // A null app list is replaced by an empty one so the grid adapter always gets a list; the
        // click listener keeps the original reference, and a click can only happen when the grid
        // has cells, which means the list was not null.
        ApplyDragAdapter adapter = new ApplyDragAdapter(mActivity,
                applyList == null ? new ArrayList<ApplyListBean.DataBean.ApplyBean>() : applyList, mStatus);
        adapter.setEditAble(mEditAble);
        holder.gv_apply_stick.setAdapter(adapter);
        holder.gv_apply_stick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the cell's index in this type's apps and shadows the outer row
                // position.
                mActivity.refreshItem(applyList.get(position));
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_header_item, parent, false);
            holder = new HeaderViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header uses the same position as its row because each type forms its own group.
        holder.text.setText(mTypeList.get(position).getType());
        return convertView;
    }

    /**
     * 每种类型单独一组
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    class ViewHolder {
        CustomGridView gv_apply_stick;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
