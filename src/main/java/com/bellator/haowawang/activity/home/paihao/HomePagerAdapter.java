/*
 * Serves fragments and tab titles from two parallel lists that only addTab fills, always together,
 * so position n gives the n-th added fragment and its title. addTab does not notify the pager, so
 * tabs added after the pager has read getCount need notifyDataSetChanged from the caller.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页适配器：页面和标题按 addTab 的顺序排列
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTab(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
