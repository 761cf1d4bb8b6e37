/*
 * Lists the seats chosen for combining, showing each seat's room type name, seat name and a check
 * image. Tapping the image flips that seat's checked flag in its CoSeatInfo and redraws only that
 * image. The flags in the list passed to setData therefore record which seats are still chosen.
 */
package com.bellator.haowawang.adapter.combine_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.combine_seat.SureCSeatActivity;
import com.bellator.haowawang.data.seat.CoSeatInfo;
import com.bellator.haowawang.data.seat.SeatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认并桌列表的适配器
 */
public class SureCSeatAdapter extends BaseAdapter {

    /**
     * The rows; setData replaces this with the caller's list.
     */
    private List<CoSeatInfo> data = new ArrayList<CoSeatInfo>();
    SureCSeatActivity context;


    public SureCSeatAdapter(SureCSeatActivity activity) {
        this.context = activity;
    }

    @Override
    public int getCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ViewHolder {
        public TextView tv_room;
        public TextView tv_seat;
        public ImageView iv_image;
        public LinearLayout ll_comb_sure;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SeatInfo seatInfo = data.get(position).getSeatInfo();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comb_sure_list, null);

            ViewHolder holder = new ViewHolder();
            holder.tv_room = (TextView) convertView.findViewById(R.id.tv_combtype_id);
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_comb_name);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.ll_comb_sure = (LinearLayout) convertView.findViewById(R.id.ll_comb_sure);
            convertView.setTag(holder);
        }
        // The holder is final so the click handler can update this row's image directly.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // The room label comes from the seat's own SeatTypeInfo, so each seat must carry one.
        holder.tv_room.setText(seatInfo.getSeatTypeInfo().getSeatType());
        holder.tv_seat.setText(seatInfo.getSeatName());
        // The image follows the checked flag on every bind, so a recycled row shows the right
        // mark.
        holder.iv_image.setBackground(data.get(position).isChecked() ? context.getResources().getDrawable(R.drawable.dx2_bt_xz) : context.getResources().getDrawable(R.drawable.dx2_bt_wxz));

        // Rebound on every bind, so position and holder refer to the row now shown.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).setChecked(!data.get(position).isChecked());
                // Only this image is updated, not the whole list, so one tap does not rebind every
                // row.
                holder.iv_image.setBackground(data.get(position).isChecked() ? context.getResources().getDrawable(R.drawable.dx2_bt_xz) : context.getResources().getDrawable(R.drawable.dx2_bt_wxz));
            }
        });
        return convertView;

    }

    public List<CoSeatInfo> getData() {
        return data;
    }

    /**
     * Keeps a reference to the caller's list, so toggles here change the caller's CoSeatInfo
     * objects; notifyDataSetChanged then redraws from it.
     */
    public void setData(List<CoSeatInfo> data) {

        this.data = data;
        notifyDataSetChanged();
    }

}
