/*
 * Base RecyclerView adapter that keeps the context and a LayoutInflater created from it in the
 * constructor, for subclasses to use when inflating rows.
 */
package com.bellator.haowawang.adapter.market;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * PullToRefreshRecyclerView 列表适配器的基类：保存上下文和 LayoutInflater，子类负责创建和绑定条目
 */
public abstract class PtrrvBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /**
     * Created once per adapter, so subclasses inflate rows through this field.
     */
    protected LayoutInflater mInflater;

    public PtrrvBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 子类绑定数据时先调用 super
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }
}
