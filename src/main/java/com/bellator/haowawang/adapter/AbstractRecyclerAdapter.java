/*
 * RecyclerView counterpart of AbstractAdapter: a lazily created item list, a cached inflater, and
 * position-tagged click dispatch to one shared listener. Subclasses call dispatchOnItemClick or
 * dispatchOnItemLongClick while binding a holder; the position goes onto the view under a fixed
 * tag key, and a shared controller passes it, with the view's id, to the listener. Unlike
 * AbstractAdapter, the bulk add and remove methods ignore a null collection. No list method
 * notifies the RecyclerView, so callers send the matching notify call themselves.
 */
package com.bellator.haowawang.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final int mPositionTagKey = 0x11111111;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    protected LayoutInflater getInflater(Context context) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        return mInflater;
    }

    /**
     * Returns the cached inflater, creating it from the container's context when missing; with
     * nothing cached and a null container it returns null.
     */
    protected LayoutInflater getInflater(View container) {
        if (mInflater == null && container != null) {
            mInflater = getInflater(container.getContext());
        }
        return mInflater;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    protected static <V extends View> V obtainView(View container, @IdRes int id) {
        return container == null ? null : (V) container.findViewById(id);
    }

    @Override
    public long getItemId(int position) {
        // Reports the position as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        // Null only when no list exists; a position outside the list makes List.get throw.
        return mList == null ? null : mList.get(position);
    }

    public void addItem(T item) {
        ensureList();
        mList.add(item);
    }

    public void addItems(Collection<T> list) {
        ensureList();
        // A null collection is skipped, but the list is still created.
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void addItem(int location, T item) {
        ensureList();
        mList.add(location, item);
    }

    public void addItems(int location, Collection<T> list) {
        ensureList();
        if (list != null) {
            mList.addAll(location, list);
        }
    }

    public void setItems(List<T> list) {
        // Stores the caller's list itself; null returns the adapter to zero items until the next
        // add.
        this.mList = list;
    }

    public void addItems(T[] items) {
        ensureList();
        // items must not be null; each element, null ones included, is appended in order.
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
        if (mList != null && list != null) {
            mList.removeAll(list);
        }
    }

    public void removeItems() {
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * Lazily creates the list on the first add or getItems call, with a second check under the
     * adapter's lock.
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
                // The position comes from the tag set in bindDataToItemView just before this
                // listener was attached. Binding the same view again overwrites the tag, so a
                // click reports the latest position.
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag(mPositionTagKey), v.getId());
            }
        }
    };

    private View.OnLongClickListener mItemLongClickController = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false without a listener, so the long press is left unconsumed.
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
        /**
         * id is the clicked view's resource id, not an item id.
         */
        void onItemClick(View target, int position, int id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View target, int position, int id);
    }
}
