/*
 * Shows one room's seats as a four-column grid inside a pager whose parent is SeatOrderFragment.
 * Each time the page becomes visible, it first loads the room's seat list from the local OrmLite
 * database. When that list is empty it shows an empty view instead of the grid. About 250 ms later
 * it requests the room's live seat states from CommonTask. handleRoomSeatStateOk and
 * handleRoomSeatStateFailed take the state reply, and both close the parent's loading indicator.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.data.seatorder.RoomSeatBean;
import com.bellator.haowawang.data.seatorder.RoomSeatState;
import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ormlite.OrmDataBaseUtil;

import java.sql.SQLException;
import java.util.List;

public class SeatContentFragment extends BaseViewPagerFragment {

    private String tag = SeatContentFragment.class.getSimpleName();

    /**
     * Tab index taken from ARG_PAGE; it is sent along with every state request.
     */
    private int position;
    private String mRoomName;
    private String mRoomId;
    private SeatOrderFragment mSeatOrderFragment;
    private CommonTask mCommonTask;
    private SeatContentRvAdapter mSeatContentRvAdapter;
    /**
     * Stays 1 in this class, so each request asks for page 1 with up to 100 seats.
     */
    private int page=1;
    private RecyclerView recyclerView;

    /**
     * The values travel as fragment arguments and are read back in onCreateView, so a recreated
     * fragment keeps its room.
     */
    public static SeatContentFragment newInstance(int page, String mRoomName, String mRoomId) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        args.putString("ARG_ROOM_NAME", mRoomName);
        args.putString("ARG_ROOM_ID", mRoomId);
        SeatContentFragment fragment = new SeatContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonTask = new CommonTask(getActivity());
        // The cast requires this fragment to be a child of SeatOrderFragment, whose loading dialog
        // frames each state request.
        mSeatOrderFragment = (SeatOrderFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        position = getArguments().getInt("ARG_PAGE");
        mRoomName = getArguments().getString("ARG_ROOM_NAME");
        mRoomId = getArguments().getString("ARG_ROOM_ID");
        mSeatContentRvAdapter = new SeatContentRvAdapter(getActivity());
        mSeatContentRvAdapter.setmRoomName(mRoomName);

        View view = inflater.inflate(R.layout.fragment_seatcontent, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_seat_content);
        liner_data_empty = view.findViewById(R.id.liner_data_empty);
        tv_empty_text  = (TextView) view.findViewById(R.id.tv_empty_text);

        // Four seats per row. Change animations are switched off below so updated seat cells
        // redraw without the default cross-fade.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mSeatContentRvAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.d(tag, "onActivityCreated:" + position);
    }

    private TextView tv_empty_text;
    private View liner_data_empty;

    /**
     * Loads seats from the local database by master id and room id. An empty list shows the empty
     * view. A SQLException is only printed, leaving the views as they were.
     */
    private void getSeatBaseData() {
        try {
            LogUtil.e(tag, "getSeatBaseData:" + mRoomId);
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_base_list =
                    OrmDataBaseUtil.getSeatBeasByRoomId(getActivity(),
                            userInfo.getMaster_id(), mRoomId);

            if (CollectionUtils.isEmpty(seat_base_list)) {
                showEmptyView();
            }else{
                hideEmptyView();
                mSeatContentRvAdapter.setSeat_base_list(seat_base_list);
                mSeatContentRvAdapter.notifyDataSetChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            refreshAllData();
        }
    }

    public void refreshAllData() {
        getSeatBaseData();
        // Live states are requested 250 ms after the local list is set, through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreashData(true);
            }
        },250);
    }

    /**
     * Shows the parent's loading dialog only when asked. The request names the event
     * "seat_state_category" and sends the room id, page 1, a size of 100 and this page's position.
     */
    public void refreashData(boolean showDilaog) {
        if (mCommonTask != null) {
            if (showDilaog) {
                mSeatOrderFragment.showLoading("\u83b7\u53d6\u684c\u4f4d\u72b6\u6001\u4e2d...");
            }
            mCommonTask.getRoomSeatState("seat_state_category",
                    "", false, mRoomId, "", page,100,position);
        }
    }

    /**
     * Stores the live states apart from the local base list, since the adapter holds both. The
     * loading dialog is closed whether or not it was shown.
     */
    public void handleRoomSeatStateOk(RoomSeatState.DataBean data) {

        List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> seatStates = data.getCSeat();
        mSeatContentRvAdapter.setSeat_list(seatStates);
        mSeatContentRvAdapter.notifyDataSetChanged();
        mSeatOrderFragment.cancelLoading();
    }

    public void handleRoomSeatStateFailed(String error) {
        ToastUtil.showToast(getActivity(), error);
        mSeatOrderFragment.cancelLoading();
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The first appearance loads through the same path as later visibility changes.
        refreshAllData();
    }

    private void hideEmptyView() {
        recyclerView.setVisibility(View.VISIBLE);
        liner_data_empty.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        liner_data_empty.setVisibility(View.VISIBLE);
        tv_empty_text.setText(getActivity().getString(R.string.no_seat_data));
    }
}
