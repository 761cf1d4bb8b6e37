/*
 * Lists seat search results as rows of room type followed by seat name, and hands the tapped seat
 * back to the SearchActivity that owns the list. A tap on any row whose seat name is not "座位不存在"
 * puts that SeatInfo into the activity's own intent under "seatInfo", sets result code 2 and
 * finishes the activity, so the caller receives the seat in its result callback.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.data.seat.SeatInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSeatAdapter extends BaseAdapter {

    SearchActivity context;


    private List<SeatInfo> data = new ArrayList<>();

    public SearchSeatAdapter(SearchActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here.
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData() == null ? null : getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search, null);
            holder = new ViewHolder();
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_search_name);
            holder.img_seat_more = (ImageView) convertView.findViewById(R.id.img_search_more);
            holder.fl_seat = (FrameLayout) convertView.findViewById(R.id.fl_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row text is the room type and seat name joined with no separator.
        holder.tv_seat.setText(data.get(position).getC_room_type() + data.get(position).getSeatName());

        holder.fl_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with this seat name does nothing when tapped.
                if (!data.get(position).getSeatName().equals("座位不存在")) {
                    Intent intent = context.getIntent();
                    // The cast needs SeatInfo to implement Serializable, or it throws
                    // ClassCastException.
                    intent.putExtra("seatInfo", (Serializable) data.get(position));
                    context.setResult(2, intent);
                    context.finish();
                }
            }
        });

        return convertView;
    }

    public List<SeatInfo> getData() {
        return data;
    }

    public void setData(List<SeatInfo> data) {
        // Keeps the caller's list itself rather than a copy, then redraws.
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the current list in place, so it also empties the list the caller passed to
        // setData.
        data.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        FrameLayout fl_seat;
        TextView tv_seat;
        ImageView img_seat_more;
    }
}
