/*
 * Fills a GridView of seats, each cell a TextView showing the seat's number. A cell is styled as
 * selected (selected background, red text) or unselected (plain background, white text) from the
 * grid's checked state. Data comes through setData. getView uses the TextView itself as the cell,
 * with no holder, and updateBackground is public so the host can restyle a visible cell after its
 * check changes.
 */
package com.bellator.haowawang.adapter.snack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.seat.SeatList;

import java.util.List;

/**
 * 座位界面的适配器
 * <p/>
 * Class: SnackSeatAdapter
 *
 */
public class SnackSeatAdapter extends BaseAdapter {

    private Context mContext;
    private GridView mPopSeatGrid;
    private List<SeatList.DataBean.SeatListBean> mCSeatBeans;

    public void setData(List<SeatList.DataBean.SeatListBean> mCSeatBeans) {
        this.mCSeatBeans = mCSeatBeans;
    }

    public SnackSeatAdapter(Context context, GridView gridView) {
        this.mContext = context;
        this.mPopSeatGrid = gridView;
    }

    @Override
    public int getCount() {
        return mCSeatBeans == null ? 0 : mCSeatBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mCSeatBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mTextView;

        if (convertView == null) {
            // Inflating against the parent with attach false gives the cell the grid's layout
            // params while leaving the grid to add it.
            mTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pop_seat_item, parent, false);
        } else {
            mTextView = (TextView) convertView;
        }
        mTextView.setText(mCSeatBeans.get(position).getNo());
        // Styling is reapplied on every bind so a reused cell drops the look of the seat it showed
        // before.
        updateBackground(position, mTextView);
        return mTextView;
    }


    public void updateBackground(int position, TextView view) {
        int background, color;
        // Background and text color are chosen together from the grid's checked state so the two
        // always match.
        if (mPopSeatGrid.isItemChecked(position)) {
            background = R.drawable.btn_bg_rec_sel;
            color = mContext.getResources().getColor(R.color.no6_red);
        } else {
            background = R.drawable.btn_bg_rec;
            color = mContext.getResources().getColor(R.color.no7_white);
        }
        Drawable d = mContext.getResources().getDrawable(background);
        view.setBackground(d);
        view.setTextColor(color);
    }
}
