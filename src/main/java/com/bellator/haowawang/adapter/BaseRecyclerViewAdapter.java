/*
 * Generic RecyclerView base that keeps rows of type H in a list, with helpers to read, replace,
 * insert, append and remove them. The constructor registers the adapter with the dhroid event bus,
 * which stays in effect until unEventInjectUtil is called. Single inserts and removals send
 * item-level notifications, appends refresh everything, and replacing the list sends none.
 */
package com.bellator.haowawang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bellator.haowawang.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventInjectUtil;

/**
 * RecyclerView通用Adapter
 */

public abstract class BaseRecyclerViewAdapter<T, H> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mLayoutInflater;

    protected OnItemClickLitener mOnItemClickLitener;
    //存放数据
    protected List<H> list = new ArrayList<>();
    protected RecyclerView mRecyclerView;

    protected Context context;

    // 构造方法
    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        //注册事件
        EventInjectUtil.inject(this);
    }

    // 自定义点击事件
    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //自定义方法-删除单行（且带动画）
    public void removeData(int position) {
        // position must be within the list; the item-level notification lets the RecyclerView
        // animate just that row.
        list.remove(position);
        notifyItemRemoved(position);
    }

    //自定义方法
    /**
     * 通过索引获取data(注意后台数据未加载完时，索引可能超出界限)
     *
     * @param postion
     * @return
     */
    public H getItem(int postion) {
        // Positions at or past the end give null, e.g. with 5 items getItem(5) returns null; a
        // negative position still reaches list.get and throws.
        if (!CollectionUtils.isEmpty(list) && postion < getItemCount()) {
            return list.get(postion);
        }
        return null;
    }

    //自定义方法
    // 获取列表数据
    public List<H> getList() {
        return list;
    }

    /**
     * Both setters replace the list reference without notifying, so callers follow them with
     * notifyDataSetChanged.
     */
    public void setList(List<H> list) {
        this.list = list;
    }

    //自定义方法-设置新的全部数据
    public void setData(List<H> list) {
        this.list = list;
    }

    //自定义方法-插入单行数据(且带动画)
    public void addData(int position, H data) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    //自定义方法-末尾添加一行数据
    public void addData(H data) {
        // Appending notifies the whole data set, so every visible row rebinds.
        list.add(data);
        notifyDataSetChanged();
    }

    public BaseRecyclerViewAdapter(Context context, RecyclerView mRecyclerView) {
        // Runs the one-argument constructor first, so the event registration also happens on this
        // path.
        this(context);
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * Undoes the registration made in the constructor; call it when the adapter is discarded.
     */
    public void unEventInjectUtil(){
        EventInjectUtil.unInject(this);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void showViewVisible(View view ,boolean visible){
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnItemClickLitener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View view, int position);
    }
}
