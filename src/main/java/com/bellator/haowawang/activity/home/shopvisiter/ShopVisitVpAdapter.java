/*
 * Pager adapter over a fragment list supplied by the caller; position n returns the n-th fragment.
 * The list is kept by reference, so later changes the caller makes to it show up in getCount and
 * getItem.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 巡店首页的页面适配器，页面顺序与底部导航的顺序一致
 */
public class ShopVisitVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public ShopVisitVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
