/*
 * Stand-in for ExpandableLayout's ExpandableLayoutListView (not served): a ListView whose rows
 * hold ExpandableLayoutItems and which keeps at most one of them open: opening a row closes the
 * one open before, and rows re-used for other positions show their own position's state.
 */
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ExpandableLayoutListView extends ListView {

    private int openPosition = INVALID_POSITION;

    public ExpandableLayoutListView(Context context) {
        super(context);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new ExpandableAdapter(adapter));
    }

    /** Opens the item's row (closing any other) or closes it if it was the open one. */
    void toggle(ExpandableLayoutItem item) {
        int position = getPositionForView(item);
        if (position == INVALID_POSITION) {
            return;
        }
        if (item.isOpened()) {
            item.hide();
            openPosition = INVALID_POSITION;
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ExpandableLayoutItem other = findItem(getChildAt(i));
            if (other != null && other != item) {
                other.hide();
            }
        }
        item.show();
        openPosition = position;
    }

    private static ExpandableLayoutItem findItem(View view) {
        if (view instanceof ExpandableLayoutItem) {
            return (ExpandableLayoutItem) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableLayoutItem item = findItem(group.getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /** A scroll listener for this list; override and call super. */
    public static class OnExpandableLayoutScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** Passes the app adapter through, setting each row's open state for its position. */
    private class ExpandableAdapter implements ListAdapter {

        private final ListAdapter adapter;

        ExpandableAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = adapter.getView(position, convertView, parent);
            ExpandableLayoutItem item = findItem(row);
            if (item != null) {
                if (position + getHeaderViewsCount() == openPosition) {
                    item.show();
                } else {
                    item.hide();
                }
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
}
