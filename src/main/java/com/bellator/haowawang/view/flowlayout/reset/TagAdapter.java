/*
 * Keeps an ordered list of items, each paired with a selected flag, for a flow layout that asks a
 * subclass for each item's view. Items can be added or cleared at any time, but the layout learns
 * of changes only when notifyDataChanged reaches the listener it registered. Selection is stored
 * by position, so the flags follow list order.
 */
package com.bellator.haowawang.view.flowlayout.reset;

import android.util.Log;
import android.view.View;

import com.bellator.haowawang.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TagAdapter<T> {

    private List<WrapperData> mTagData = new ArrayList<>();
    private OnDataChangedListener mOnDataChangedListener;

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public abstract android.view.View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mTagData == null ? 0 : mTagData.size();
    }

    /**
     * Adding or removing items doesn't call this, so callers invoke it after changing the data; it
     * does nothing until a listener is set.
     */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public void addItem(T item) {
        mTagData.add(new WrapperData(item, false));
    }

    public void addItem(T item, boolean selected) {
        mTagData.add(new WrapperData(item, selected));
    }

    public void addItems(Collection<T> items) {
        addItems(items, false);
    }

    public void addItems(Collection<T> items, boolean selected) {
        for (T ts : items) {
            addItem(ts, selected);
        }
    }

    public void removeItems() {
        mTagData.clear();
    }

    public T getItem(int position) {
        return mTagData.get(position).source;
    }

    /**
     * Returns a new list of the selected items in insertion order, or an empty list when none are
     * selected.
     */
    public List<T> getSelectedItems() {
        List<T> selectItems = new ArrayList<>();
        for (WrapperData wrapperData : mTagData) {
            if (wrapperData.selected){
                selectItems.add(wrapperData.source);
            }
        }
        return selectItems;
    }

    public void onSelected(int position, android.view.View view) {
        mTagData.get(position).selected = true;
    }

    public void unSelected(int position, android.view.View view) {
        Log.d("zhy", "unSelected " + position);
        mTagData.get(position).selected = false;
    }

    /**
     * Returns false for a position past the end instead of throwing, unlike getItem, onSelected
     * and unSelected.
     */
    boolean checkSelected(int position) {

        return mTagData.size() > position && mTagData.get(position).selected;
    }

    class WrapperData {

        public WrapperData(T source, boolean selected) {
            this.source = source;
            this.selected = selected;
        }

        T source;
        boolean selected;
    }

    interface OnDataChangedListener {

        void onChanged();
    }
}
