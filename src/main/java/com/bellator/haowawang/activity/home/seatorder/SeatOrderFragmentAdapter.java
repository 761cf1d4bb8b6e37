/*
 * Supplies a ViewPager with one SeatContentFragment per room category, passing each page its index
 * and the room's name and id, and uses the room names as tab titles. The page count follows
 * seat_category_lists, and its setter does not notify, so the caller has to call
 * notifyDataSetChanged after setting data. destroyItem has an empty body, so the base class's
 * removal of pages that leave the window never runs.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.data.seatorder.SeatCategoryBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : viewpage的viewpage adapter
 * </pre>
 */
public class SeatOrderFragmentAdapter extends FragmentStatePagerAdapter {
    private String tag = SeatOrderFragmentAdapter.class.getSimpleName();

    private ArrayList<SeatCategoryBean.DataBean> seat_category_lists;
    private ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> seat_lists;


    public SeatOrderFragmentAdapter(FragmentManager fm) {
        super(fm);
        LogUtil.d(tag, "SeatOrderFragmentAdapter");
    }

    public void setSeat_category_lists(ArrayList<SeatCategoryBean.DataBean> seat_category_lists) {
        this.seat_category_lists = seat_category_lists;

        LogUtil.d(tag, "setSeat_category_lists:" + (seat_category_lists == null ? 0 : seat_category_lists.size()));
    }

    public void setSeat_lists(ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> seat_lists) {
        this.seat_lists = seat_lists;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.d(tag, "getItem:" + position);
        // Returns null for an empty category list; getCount is then zero, so the pager asks for no
        // page. Each page gets its position and the room name and id from the category's CRoom.
        return CollectionUtils.isEmpty(seat_category_lists) ? null : SeatContentFragment.newInstance(position, seat_category_lists.get(position).getCRoom().getName(), seat_category_lists.get(position).getCRoom().getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return seat_category_lists.get(position).getCRoom().getName();

    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public int getCount() {
        LogUtil.d(tag, "getCount:" + (seat_category_lists == null ? 0 : seat_category_lists.size()));
        return seat_category_lists != null ? seat_category_lists.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
