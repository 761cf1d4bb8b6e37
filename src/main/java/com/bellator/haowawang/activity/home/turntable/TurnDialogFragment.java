/*
 * Presents a bottom-anchored dialog that pages through rooms with seats to move an order to, one
 * RoomSeatFragment per room, under a tab strip titled by room name. The host must be
 * TurnTableActivity, and the arguments must carry the room list under "seat_list". Seat pages call
 * clearAllChoosed before recording a tap in Config.allCSeatBean. When that map is not empty, the
 * confirm button dismisses the dialog and hands over to the activity's showChangeSeatGoods.
 * Switching pages asks the newly shown page to redraw, so its highlight matches the current flags.
 */
package com.bellator.haowawang.activity.home.turntable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.seat.SeatActiveBean;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import java.util.List;

public class TurnDialogFragment extends DialogFragment {

    String tag = "TurnDialogFragment";
    /**
     * The host activity is cast in onCreate and is used only by the confirm button.
     */
    TurnTableActivity mTurnTableActivity;
    /**
     * Rooms to show, which showOpenedSeats has already stripped of the current seat.
     * clearAllChoosed walks this list.
     */
    List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeansShow;
    FragmentPagerItemAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mTurnTableActivity = (TurnTableActivity) getActivity();
        mSeatListBeansShow = (List<SeatActiveBean.DataBean.SeatListBean>) getArguments().getSerializable("seat_list");
    }

    public List<SeatActiveBean.DataBean.SeatListBean> getmSeatListBeansShow() {
        return mSeatListBeansShow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        // Window attributes are set before inflating, so the dialog sits at the bottom of the
        // screen across its full width. setLayout then limits the height to the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 屏幕底部
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        View pop_seat_view = inflater.inflate(R.layout.view_pop_roomseat, (ViewGroup) window.findViewById(android.R.id.content), false);
        // 设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TextView tv_seat_sure = (TextView) pop_seat_view.findViewById(R.id.tv_seat_sure);
        SmartTabLayout viewpager_tab_seat = (SmartTabLayout) pop_seat_view.findViewById(R.id.viewpager_tab_seat);
        ViewPager viewpager_seat = (ViewPager) pop_seat_view.findViewById(R.id.viewpager_seat);

        tv_seat_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showChangeSeatGoods clears this map once it has read it, so each confirm needs a
                // fresh seat tap.
                if (Config.allCSeatBean.size() <= 0) {
                    ToastUtil.showToast(getActivity(), "还没有选择座位");
                } else {
                    // The activity takes the first entry from the map, and that lookup relies on
                    // the non-empty check above.
                    dismiss();
                    mTurnTableActivity.showChangeSeatGoods();
                }
            }
        });


        // Builds one page per room, in list order. Each bundle uses the same "seat_list" and
        // "position" keys that RoomSeatFragment reads, with positions 0, 1, 2 and so on matching
        // the tab index.
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        int position = 0;
        for (SeatActiveBean.DataBean.SeatListBean mSeatListBean : mSeatListBeansShow) {
            Bundle bd = new Bundle();
            bd.putSerializable("seat_list", mSeatListBean);
            bd.putInt("position", position++);
            pages.add(FragmentPagerItem.of(mSeatListBean.getCRoom().getName(), RoomSeatFragment.class, bd));
        }

        // The child fragment manager makes this dialog the parent fragment of each page, which the
        // cast in RoomSeatFragment depends on.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        viewpager_seat.setAdapter(pagerAdapter);
        viewpager_tab_seat.setViewPager(viewpager_seat);

        // The listener is set on the tab layout after setViewPager, so the layout forwards page
        // changes to it. getPage can return null for a page whose fragment has not been created
        // yet, hence the null check.
        viewpager_tab_seat.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                RoomSeatFragment mRoomSeatFragment = (RoomSeatFragment) pagerAdapter.getPage(position);
                if (mRoomSeatFragment != null) {
                    mRoomSeatFragment.refreshData();
                }
            }
        });
        return pop_seat_view;
    }

    /**
     * Resets the selected flag on every seat of every room in the list this dialog received. A
     * seat page calls this before marking the seat just tapped.
     */
    public void clearAllChoosed() {
        for (SeatActiveBean.DataBean.SeatListBean mSeatListBean : mSeatListBeansShow) {
            List<SeatActiveBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();
            for (SeatActiveBean.DataBean.SeatListBean.CSeatBean bean : mCSeatBeans) {
                bean.setSelected(false);
            }
        }
    }
}
