/*
 * Part of the SwipeMenuListView stand-in (not served): wraps the app's ListAdapter so each row
 * view comes inside a SwipeMenuLayout with the menu the creator makes for that row's view type.
 * Everything else is the app adapter's answer.
 */
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The library's SwipeMenuAdapter is a WrapperListAdapter, but this stub is not, so it offers no
 * getWrappedAdapter() to reach the app adapter inside.
 */
class SwipeMenuAdapter implements ListAdapter {

    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
        SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
        SwipeMenuCreator creator = listView.getMenuCreator();
        if (creator != null) {
            creator.create(menu);
        }
        if (row == null) {
            row = new SwipeMenuLayout(parent.getContext(), listView);
        }
        if (!row.bind(content, menu, position)) {
            listView.onRowRebound(row);
        }
        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
