/*
 * Base ViewPager adapter over a list of T that subclasses turn into pages. instantiateItem asks
 * onCreateView for a new view, lets onBindView fill it, then adds it to the container. The view
 * itself serves as the page key. addItems only appends and does not notify the pager.
 */
package com.bellator.haowawang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ViewPager 适配器基类：持有数据列表，每页由子类创建并绑定控件。
 * notifyDataSetChanged 时所有页面重新创建。
 */
public abstract class AbstractPagerAdapter<T> extends PagerAdapter {

    protected List<T> mList;

    protected abstract View onCreateView(int position, ViewGroup container);

    protected abstract void onBindView(int position, View itemView, ViewGroup container);

    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public void addItems(Collection<T> items) {
        // The list is created on first add; a null items argument adds nothing.
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        if (items != null) {
            mList.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = onCreateView(position, container);
        onBindView(position, itemView, container);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all current pages on
        // each refresh.
        return POSITION_NONE;
    }
}
