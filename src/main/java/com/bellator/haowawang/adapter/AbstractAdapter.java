/*
 * Base for ListView-style adapters that keeps items in a lazily created list and routes item
 * clicks to one shared listener. Subclasses inflate rows through a cached LayoutInflater and call
 * dispatchOnItemClick or dispatchOnItemLongClick on a view while binding. That stores the row
 * position on the view under a fixed tag key and attaches a shared controller, which reads the
 * position back and forwards it to the listener set on the adapter. The listener types accepted
 * are the ones nested in AbstractRecyclerAdapter. List edits do not notify, so callers call
 * notifyDataSetChanged themselves.
 */
package com.bellator.haowawang.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

    /**
     * One key serves both click and long-click tags, so either controller reads the position that
     * the last bind stored.
     */
    private final int mPositionTagKey = 0x11111111;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    private AbstractRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    private AbstractRecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener;

    protected LayoutInflater getInflater(Context context) {
        // The inflater from the first context is cached and reused on every later call, whatever
        // context is passed then.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        return mInflater;
    }

    protected View getView(ViewGroup parent, @LayoutRes int layoutId) {
        // Inflates against parent to get its layout params, but leaves attaching the row to the
        // list view.
        return getInflater(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setOnItemClickListener(AbstractRecyclerAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AbstractRecyclerAdapter.OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    protected static <V extends View> V obtainView(View container, @IdRes int id) {
        // Returns null for a null container; the cast is unchecked, so a wrong V only fails where
        // the result is used.
        return container == null ? null : (V) container.findViewById(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // An adapter that was never filled reports 0 rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Null before any list exists; past the end, List.get throws.
        return mList == null ? null : mList.get(position);
    }

    public void addItem(T item) {
        ensureList();
        mList.add(item);
    }

    public void addItems(Collection<T> list) {
        ensureList();
        mList.addAll(list);
    }

    public void addItem(int location, T item) {
        ensureList();
        mList.add(location, item);
    }

    public void addItems(int location, Collection<T> list) {
        ensureList();
        mList.addAll(location, list);
    }

    public void setItems(List<T> list) {
        // Keeps the caller's list itself, so later changes to it show up in the adapter, and null
        // resets it to zero rows.
        this.mList = list;
    }

    public void addItems(T[] items) {
        ensureList();
        for (T t : items) {
            mList.add(t);
        }
    }

    public List<T> getItems() {
        ensureList();
        return this.mList;
    }

    public void removeItem(T object) {
        if (mList != null) {
            mList.remove(object);
        }
    }

    public void removeItems(Collection<T> list) {
        if (mList != null) {
            mList.removeAll(list);
        }
    }

    public void removeItems() {
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * Creates the list once, on the first add or getItems call, re-checking under the adapter's
     * lock before assigning.
     */
    private void ensureList() {
        if (mList == null) {
            synchronized (this) {
                if (mList == null) {
                    mList = new ArrayList<T>();
                }
            }
        }
    }


    protected void dispatchOnItemClick(View target, int position) {
        bindDataToItemView(target, position, true);
    }

    protected void dispatchOnItemLongClick(View target, int position) {
        bindDataToItemView(target, position, false);
    }

    private View.OnClickListener mItemClickController = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag is set just before this listener is attached, so the cast finds an
                // Integer; the id passed is the clicked view's id, not an item id. For example
                // dispatchOnItemClick(button, 3) later yields onItemClick(button, 3, buttonId).
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag(mPositionTagKey), v.getId());
            }
        }
    };

    private View.OnLongClickListener mItemLongClickController = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Without a listener it returns false, leaving the long press unconsumed.
            return mOnItemLongClickListener == null ? false : mOnItemLongClickListener.onItemLongClick(v, (Integer) v.getTag(mPositionTagKey), v.getId());
        }
    };

    private void bindDataToItemView(View target, int position, boolean onClick) {
        if (target != null) {
            if (onClick) {
                target.setTag(mPositionTagKey, position);
                target.setOnClickListener(mItemClickController);
            } else {
                target.setTag(mPositionTagKey, position);
                target.setOnLongClickListener(mItemLongClickController);
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View target, int position, long id);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(View target, int position, long id);
    }
}
