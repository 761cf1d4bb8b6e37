/*
 * Shows one room's seats as a grid page inside the seat picker dialog and records the tapped seat
 * in a shared selection map. Each instance receives one seat list bean and its page position
 * through arguments, builds an adapter over that bean's seats in onCreate, and attaches the
 * adapter to the grid once the view exists. A tap first asks the parent dialog to clear the
 * selected flags, then marks the tapped seat and replaces the content of Config.allCSeatBean with
 * this room's choice. The dialog's confirm button and the activity read that map later.
 */
package com.bellator.haowawang.activity.home.turntable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.seat.SeatActiveBean;
import com.bellator.haowawang.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 显示room seat
 */
public class RoomSeatFragment extends BaseFragment {

    String tag = "RoomSeatFragment";
    private GridView pop_gridview_seat;
    private List<SeatActiveBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans;
    private ArrayAdapter roomSeatAdapter;
    private SeatActiveBean.DataBean.SeatListBean mSeatListBean;
    private int index;
    private TurnDialogFragment mTurnDialogFragment;
    /**
     * Holds this page's room-to-seat choice. It is keyed by this page's room bean, so a later tap
     * overwrites the earlier choice instead of adding a second pair.
     */
    private HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean, SeatActiveBean.DataBean.SeatListBean.CSeatBean> choosedCseat = new HashMap<>();
    private SeatActiveBean.DataBean.SeatListBean.CRoomBean mCRoomBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate:" + index);
        // The dialog adds pages through its child fragment manager, so the parent fragment is the
        // TurnDialogFragment. The cast fails if this fragment is hosted anywhere else.
        mTurnDialogFragment = (TurnDialogFragment) getParentFragment();
        mSeatListBean = (SeatActiveBean.DataBean.SeatListBean) getArguments().getSerializable("seat_list");
        index = getArguments().getInt("position");
        mCSeatBeans = mSeatListBean.getCSeat();
        mCRoomBean = mSeatListBean.getCRoom();

        // Binds each cell straight from its seat bean: the label is the seat number and the view's
        // selected state mirrors the bean's flag. Changing flags and then calling
        // notifyDataSetChanged is how the highlight moves.
        roomSeatAdapter = new ArrayAdapter(mContext, R.layout.pop_squareitem_text, R.id.pop_square_text, mCSeatBeans) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LogUtil.d(tag, "getView:" + position);
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v.findViewById(R.id.pop_square_text);
                text.setText(mCSeatBeans.get(position).getNo());
                text.setSelected(mCSeatBeans.get(position).isSelected());
                return v;
            }
        };
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView:" + index);
        return inflater.inflate(R.layout.fragment_roomseat, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated:" + index);
        pop_gridview_seat = (GridView) getView().findViewById(R.id.pop_gridview_seat);
        pop_gridview_seat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing goes through the parent because the dialog holds every room's seat
                // list. Without this step, seats tapped earlier on other pages would keep their
                // selected flag.
                mTurnDialogFragment.clearAllChoosed();
                mCSeatBeans.get(position).setSelected(true);

                // Emptying the shared map first leaves only the "seat_selected" key written below,
                // which showChangeSeatGoods reads as the map's first value.
                Config.allCSeatBean.clear();

                choosedCseat.put(mCRoomBean, mCSeatBeans.get(position));
                Config.allCSeatBean.put("seat_selected", choosedCseat);
                roomSeatAdapter.notifyDataSetChanged();
            }
        });
        pop_gridview_seat.setAdapter(roomSeatAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView:" + index);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy:" + index);
    }

    /**
     * The dialog calls this when this page becomes selected, so a page kept alive off screen
     * redraws flags that a tap on another page cleared. Before onCreate has run the adapter is
     * null, and nothing happens.
     */
    public void refreshData() {
        LogUtil.d(tag, "index:" + index + "|roomSeatAdapter:" + (roomSeatAdapter == null));
        if (roomSeatAdapter != null) {
            roomSeatAdapter.notifyDataSetChanged();
        }
    }
}
