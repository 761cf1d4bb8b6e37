/*
 * A ViewPager page for one room. It is created through newInstance, which puts the page index and
 * the room id into the fragment arguments so that onCreate can read them back, including when the
 * framework re-creates the fragment from saved state. Its lifecycle and visibility callbacks only
 * log with the page index, and the view itself comes from the base fragment.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.util.LogUtil;

/**
 * <pre>
 *     desc   : 座位fragment
 * </pre>
 */
public class SeatFragment extends BaseViewPagerFragment {
    private String tag = SeatFragment.class.getSimpleName();
    private int position;
    private String room_id;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtil.e(tag, "onFragmentVisibleChange:" + isVisible + "|position:" + position);
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.e(tag, "onFragmentFirstVisible:" + position);
    }

    public static Fragment newInstance(int position, String room_id) {
        SeatFragment mSeatFragment = new SeatFragment();
        Bundle bd = new Bundle();
        bd.putInt("position", position);
        bd.putString("room_id", room_id);
        mSeatFragment.setArguments(bd);
        return mSeatFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was built with the plain constructor instead of
        // newInstance, so this line would then throw.
        position = getArguments().getInt("position");
        room_id = getArguments().getString("room_id");

        LogUtil.e(tag, "onCreate:" + position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e(tag, "onCreateView:" + position);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtil.e(tag, "onDestroyView:" + position);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.e(tag, "onDestroy:" + position);
        super.onDestroy();
    }
}
