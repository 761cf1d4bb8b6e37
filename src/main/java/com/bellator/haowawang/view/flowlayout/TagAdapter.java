/*
 * Holds the tag data list and a set of pre-checked positions. setSelectedList replaces that set
 * and calls notifyDataChanged, which reaches the single registered OnDataChangedListener so the
 * layout can rebuild its tags from getCount, getItem and getView.
 */
package com.bellator.haowawang.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据适配器：按位置提供标签控件，并记录预先选中的位置
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * getPreCheckedList returns this set itself, so each rebuild reads its current contents.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mOnDataChangedListener = listener;
    }

    /**
     * 设置选中的位置并刷新；不传参数即清空选中
     */
    public void setSelectedList(int... poses) {
        mCheckedPosList.clear();
        if (poses != null) {
            for (int pos : poses) {
                mCheckedPosList.add(pos);
            }
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        // A null list gives a count of zero, so a rebuild adds no tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
