/*
 * Shows the room types as tabs, each with its name, a circled seat count and a highlight when
 * selected. A tap tells the activity a room was picked and scrolls its seat grid to the type's
 * first seat, the currentSeatPosition that the seat adapters' setData stores. 70 ms later it asks
 * the activity to update the type UI for that position. The adapter keeps the list it is given, so
 * selection flags changed elsewhere appear on the next redraw.
 */
package com.bellator.haowawang.adapter.combine_seat;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.combine_seat.CSeatActivity;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.view.text.CircleText;

import java.util.ArrayList;
import java.util.List;

/**
 * 厅房类型的适配器
 */
public class COSeatTypeAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setData; getCount returns 0 if the list is null.
     */
    private List<SeatTypeInfo> data = new ArrayList<SeatTypeInfo>();
    CSeatActivity activity;
    private int oldPosition = 0;

    public COSeatTypeAdapter(CSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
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


    class ViewHolder {
        public CircleText tv_seat_num;
        public TextView tv_seat_type;
        public FrameLayout fl;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_openseat_type, null);

            ViewHolder holder = new ViewHolder();
            holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
            holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
            // The badge colour is the same for every row, so it is set only once, when the row is
            // inflated.
            holder.tv_seat_num.setBackgroundColor(activity.getResources().getColor(R.color.no6_red));
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The badge shows the type's seat count, which is also the length of that type's section
        // in the seat adapters.
        holder.tv_seat_num.setNotifiText(data.get(position).getSeatNum());
        holder.tv_seat_type.setText(data.get(position).getSeatType());
        // Both branches set a background, so a recycled row drops the previous row's highlight.
        if (data.get(position).isSelected()) {

            holder.fl.setBackgroundResource(R.drawable.dx2_kt_selected);
        } else {
            holder.fl.setBackgroundResource(R.drawable.draw1_gray);
        }

        // The listener is reset on every bind, so the captured position is the row now shown.
        holder.fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.setSelectRoom(true);

                // Jumps to this type's first seat position, as written by the seat adapters'
                // setData.
                activity.gv_seat.setSelection(getData().get(position).getCurrentSeatPosition());
                // The Handler is created on the thread handling the click, the UI thread, so the
                // delayed update also runs there.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.setSeatTypeUI(position);
                    }
                }, 70);

            }
        });

        return convertView;

    }

    public List<SeatTypeInfo> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must refresh the view.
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


}
