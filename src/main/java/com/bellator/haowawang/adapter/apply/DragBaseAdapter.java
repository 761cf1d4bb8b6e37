/*
 * Generic grid adapter for draggable grids. For each newly inflated view it builds a ViewHolder
 * and lets the subclass register child views once, then calls setViewValue on every bind.
 * reorderItems moves an element inside the list it holds. setHideItem marks one position to be
 * drawn invisible and refreshes the grid.
 */
package com.bellator.haowawang.adapter.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * DragGridView 的适配器基类：子类给出布局、登记控件、绑定数据；拖动时由 DragGridView 调整数据顺序并隐藏被拖的格子。
 * 持有传入的列表本身，拖动后的顺序就是调用方列表的顺序。
 */
public abstract class DragBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mList;
    /**
     * -1 matches no position, so every cell is visible until setHideItem is called.
     */
    private int mHidePosition = -1;

    public DragBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(ViewHolder holder);

    protected abstract void setViewValue(ViewHolder holder, int position);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            // initView runs only for newly inflated views, so the children it registers are reused
            // for all later binds of that view.
            initView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setViewValue(holder, position);
        // Visibility is set on every bind because a recycled view may still be INVISIBLE from the
        // position that was hidden before.
        convertView.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * 把 oldPosition 的数据移到 newPosition，中间的依次挪动
     */
    public void reorderItems(int oldPosition, int newPosition) {
        // Example: moving 0 to 2 in [A,B,C] first removes A, giving [B,C], then inserts it at
        // index 2, giving [B,C,A]. newPosition is applied after the removal. This method does not
        // notify the adapter.
        T temp = mList.remove(oldPosition);
        mList.add(newPosition, temp);
    }

    /**
     * 隐藏正在拖动的格子，-1 表示都显示
     */
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        notifyDataSetChanged();
    }
}
