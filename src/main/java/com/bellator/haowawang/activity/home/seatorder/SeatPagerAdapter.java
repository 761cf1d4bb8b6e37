/*
 * Holds one SeatFragment per room category, each built with its index and room id, and hands them
 * to a ViewPager. updateData builds a fresh list. setFragments then removes the previously held
 * fragments from the FragmentManager, runs that removal at once, swaps in the new list and
 * notifies. getItemPosition then marks every page as gone, so the pager instantiates all pages
 * again.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.bellator.haowawang.data.seatorder.SeatCategoryBean;
import com.bellator.haowawang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : viewpage的viewpage adapter
 * </pre>
 */
public class SeatPagerAdapter extends FragmentPagerAdapter {
    private String tag = SeatPagerAdapter.class.getSimpleName();

    private ArrayList<Fragment> mFragmentList; //存fragment列表
    private FragmentManager mFragmentManager;

    public SeatPagerAdapter(FragmentManager fm, List<SeatCategoryBean.DataBean> seat_types) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = new ArrayList<>();
        int size = seat_types.size();
        for (int i = 0; i < size; i++) {
            mFragmentList.add(SeatFragment.newInstance(i, seat_types.get(i).getCRoom().getId()));
        }
        setFragments(mFragmentList);
    }

    /**
     * The removal is executed at once rather than queued, because FragmentPagerAdapter reuses any
     * fragment it still finds by its position tag instead of calling getItem, which would leave
     * the old pages on screen.
     */
    private void setFragments(ArrayList<Fragment> mFragmentList) {
        if (this.mFragmentList != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            for (Fragment f : this.mFragmentList) {
                fragmentTransaction.remove(f);
            }
            fragmentTransaction.commit();
            mFragmentManager.executePendingTransactions();
        }
        this.mFragmentList = mFragmentList;
        notifyDataSetChanged();
    }

    /**
     * 返回状态指示不再被表示。表明有必要调用适配器的instantiateItem(ViewGroup, int)方法
     *
     * @param object item中先前参数的
     */
    @Override
    public int getItemPosition(Object object) {
        // Because every object gets POSITION_NONE, notifyDataSetChanged rebuilds all pages, not
        // only the changed ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.e(tag, "getItem:" + position);
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * 更新item
     *
     * @param seat_types
     */
    public void updateData(List<SeatCategoryBean.DataBean> seat_types) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        int size = seat_types.size();

        for (int i = 0; i < size; i++) {
            fragments.add(SeatFragment.newInstance(i, seat_types.get(i).getCRoom().getId()));
        }
        setFragments(fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
