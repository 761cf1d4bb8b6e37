/*
 * Caches child views of one item view in a SparseArray keyed by resource id. addView always runs
 * findViewById and overwrites the entry, while getView runs it only when no view is stored yet.
 */
package com.bellator.haowawang.adapter.apply;

import android.util.SparseArray;
import android.view.View;

/**
 * 条目控件缓存：addView 按 id 找到并记住子控件，getView 取回
 */
public class ViewHolder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        mItemView = itemView;
    }

    public void addView(int id) {
        mViews.put(id, mItemView.findViewById(id));
    }

    public View getView(int id) {
        View view = mViews.get(id);
        // A null entry, whether never added or not found, causes a new lookup on every call.
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
