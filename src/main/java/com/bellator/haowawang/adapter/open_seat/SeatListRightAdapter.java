/*
 * Outer list of rooms: each row shows the room name as a header above a nested grid of that room's
 * seats. The grid is backed by a SeatListGridAdapter kept per row position in adapterHashMap and
 * reused on later binds. Rows whose room has no seats hide both the header and the grid. The
 * adapter field holds the grid adapter of the row bound most recently, and getData returns that
 * adapter's seats.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatRoomBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.CustomGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 桌位列表
 */
public class SeatListRightAdapter extends BaseAdapter {

    private Context mContext;
    private List<SeatRoomBean.DataBean.SeatListBean> seat_list;
    /**
     * Grid adapter assigned at the most recent bind of a row with seats; it stays null until such
     * a row has been bound, and getData reads it.
     */
    private SeatListGridAdapter adapter;
    /**
     * Grid adapters keyed by row position rather than by room, so a new seat_list reuses the
     * adapter at each index, and setmSeatListBean then refills it.
     */
    private HashMap<Integer, SeatListGridAdapter> adapterHashMap = new HashMap<>();
    private int seatSelectType;// 桌位选择类型

    private String tag = "SeatListRightAdapter";

    public SeatListRightAdapter(Context c, int seatSelectType) {
        this.mContext = c;
        this.seatSelectType = seatSelectType;
    }

    public List<SeatInfo> getData() {
        return adapter.getData();
    }

    /**
     * Stores the rooms without calling notifyDataSetChanged.
     */
    public void setSeat_list(List<SeatRoomBean.DataBean.SeatListBean> seat_list) {
        this.seat_list = seat_list;
    }

    @Override
    public int getCount() {
        return seat_list == null ? 0 : seat_list.size();
    }

    @Override
    public SeatRoomBean.DataBean.SeatListBean getItem(int position) {
        return seat_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LogUtil.e(tag, "getView:" + position);
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_seatlist, null);
            vh = new ViewHolder();
            vh.header = (TextView) view.findViewById(R.id.tv_header_title);
            vh.content = (CustomGridView) view.findViewById(R.id.gv_seat_list);
            view.setTag(vh);
        }
        vh = (ViewHolder) view.getTag();

        if (!CollectionUtils.isEmpty(seat_list.get(position).getCSeat())) {
            vh.header.setVisibility(View.VISIBLE);
            vh.content.setVisibility(View.VISIBLE);

            // The grid adapter for this position is created once, then refilled from the current
            // room and attached to the grid on every bind.
            adapter = adapterHashMap.get(position);
            if (adapter == null) {
                adapter = new SeatListGridAdapter(mContext, seatSelectType);
                adapterHashMap.put(position, adapter);
            }
            adapter.setmSeatListBean(seat_list.get(position));
            vh.content.setAdapter(adapter);
            vh.header.setText(seat_list.get(position).getCRoom().getName());
        } else {
            vh.header.setVisibility(View.GONE);
            vh.content.setVisibility(View.GONE);
        }

        return view;
    }


    class ViewHolder {
        TextView header;
        CustomGridView content;
    }
}
