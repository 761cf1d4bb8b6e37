/*
 * Flattens sections into one list where each section takes a header position followed by its
 * items. Every position helper walks the sections from the start, adding count + 1 per section, so
 * each call costs time linear in the section count. Headers use view type 0 and are disabled;
 * items use type 1.
 */
package com.bellator.haowawang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器基类：子类按 (组, 组内位置) 提供条目，按组提供组标题；
 * 列表位置依次为 组0标题、组0条目…、组1标题、组1条目…
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 is the header slot; e.g. sections with 2 and 3 items give 3 + 4 = 7
            // positions.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeader(position) ? null
                : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Headers have no item, so they report id -1.
        return isSectionHeader(position) ? -1
                : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false because the header positions are disabled.
        return false;
    }

    /**
     * 列表位置所在的组
     */
    public int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // With counts 2 and 3, section 0 spans 0..2 and section 1 spans 3..6; position 4 fails
            // 4 < 3, then passes 4 < 7 and returns 1.
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position < sectionEnd) {
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end falls back to section 0 instead of failing.
        return 0;
    }

    /**
     * 列表位置在组内的位置，组标题为 -1
     */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position < sectionEnd) {
                // Removes the header slot: position 4 gives 4 - 3 - 1 = 0, and the header at 3
                // gives -1.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end returns 0.
        return 0;
    }

    public boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // A header sits exactly at each section start; positions between two starts are items.
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += getCountForSection(i) + 1;
        }
        return false;
    }
}
