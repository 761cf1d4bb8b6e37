/*
 * Supplies one tile per seat type to the open-seat screen, each showing a count badge and a type
 * name taken from a SeatTypeInfo list that the caller hands over through setData. getView reuses
 * recycled tiles through a ViewHolder and draws the selected type with its own background. A tap
 * tells the owning activity that a room is being selected, scrolls the activity's seat grid to the
 * position stored for that type, and lets the activity update its type UI for the tapped position.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.text.CircleText;

import java.util.ArrayList;
import java.util.List;

/**
 * 开台包房适配器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SeatTypeAdapter extends BaseAdapter {

    OpenSeatActivity activity;

    public SeatTypeAdapter(OpenSeatActivity context) {
        this.activity = context;
    }

    private List<SeatTypeInfo> data = new ArrayList<>();
    private int oldPosition = 0;
    private String tag = "SeatTypeAdapter";

    @Override
    public int getCount() {
        // A null list, possible after setData(null), counts as zero items.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_openseat_type, null);
            holder = new ViewHolder();
            holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
            holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
            // The badge colour is chosen only when a tile is first inflated: select types 4 and 5
            // get red and every other type gets green. A recycled tile keeps the colour it got at
            // inflation, so a later change of select type shows only on newly inflated tiles.
            if(activity.getSeatSelectType() == 4 || activity.getSeatSelectType() == 5)
                holder.tv_seat_num.setBackgroundColor(activity.getResources().getColor(
                    R.color.no6_red));
            else
                holder.tv_seat_num.setBackgroundColor(activity.getResources().getColor(
                        R.color.no5_green));
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
            convertView.setTag(holder);
        }
        // Read back in both cases; for a fresh tile this is the holder stored by setTag just
        // above.
        holder = (ViewHolder) convertView.getTag();

        int seatNum = data.get(position).getSeatNum();
        holder.tv_seat_num.setNotifiText(seatNum);
        holder.tv_seat_type.setText(data.get(position).getSeatType());
        // Both branches set a background because a recycled tile still carries the previous item's
        // selection look.
        if (data.get(position).isSelected()) {

            holder.fl.setBackgroundResource(R.drawable.dx2_kt_selected);
        } else {
            holder.fl.setBackgroundResource(R.drawable.draw1_gray);
        }

        // A new listener is attached on every bind, and the final position captures the item bound
        // this time, so a tile reused for another row reacts for its new row.
        holder.fl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.setSelectRoom(true);
                // 跳转到该类型的第一个座位
                int currentPositon = data.get(position).getCurrentSeatPosition();
                // The grid is scrolled before setSeatTypeUI runs, and both use the tapped
                // position.
                activity.gv_seat.setSelection(currentPositon);
                activity.setSeatTypeUI(position);
            }
        });
        return convertView;
    }

    /**
     * Sums the seat counts of items 0 through position, inclusive. For example, counts 3, 5, 2
     * with position 1 give 8. A position at or past the list size throws.
     */
    private int getSeatAll(int position) {
        int seatALL = 0;
        for (int i = 0; i <= position; i++) {
            seatALL += data.get(i).getSeatNum();
        }
        LogUtil.d(tag, "seatAll:" + seatALL);
        return seatALL;
    }

    public List<SeatTypeInfo> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged, so the view refreshes
     * only when the caller notifies it.
     */
    public void setData(List<SeatTypeInfo> data) {
        this.data = data;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    class ViewHolder {
        CircleText tv_seat_num;
        TextView tv_seat_type;
        FrameLayout fl;
    }
}
