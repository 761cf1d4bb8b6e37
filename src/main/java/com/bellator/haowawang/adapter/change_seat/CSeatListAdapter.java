/*
 * Fills a seat-choosing list with one text row per SeatInfo showing the seat name, adding the
 * bound suffix only when flag is non-zero and the seat is bound. The row whose index equals
 * newSeatPosition is drawn selected. setData and setNewSeatPosition only store values, so the list
 * changes on screen only after the caller refreshes it.
 */
package com.bellator.haowawang.adapter.change_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.seat.SeatInfo;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class CSeatListAdapter extends BaseAdapter {
	private BaseActivity context;
	private List<SeatInfo> data;
	/**
	 * Starts at 0, so the first row is selected until another position is set.
	 */
	private int newSeatPosition = 0;
	/** 非0时已绑定的座位名后加"(已绑定)" */
	public int flag = 0;

	public CSeatListAdapter(BaseActivity context) {
		this.context = context;
	}

	public CSeatListAdapter(BaseActivity context, int flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_select_seat, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (flag == 0)
			holder.tv_seat.setText(getData().get(position).getSeatName());
		else {
			if (getData().get(position).isIs_Bind())
				holder.tv_seat.setText(getData().get(position).getSeatName()
						+ "(已绑定)");
			else
				holder.tv_seat.setText(getData().get(position).getSeatName());
		}
		// Both branches are needed because rows are recycled: with newSeatPosition 2, only the
		// third row is selected, and a reused view that was selected at another position is
		// cleared.
		if (getNewSeatPosition() == position) {
			holder.tv_seat.setSelected(true);
		} else {
			holder.tv_seat.setSelected(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_seat;
	}

	public List<SeatInfo> getData() {
		return data;
	}

	public void setData(List<SeatInfo> data) {
		this.data = data;
	}

	public int getNewSeatPosition() {
		return newSeatPosition;
	}

	public void setNewSeatPosition(int newSeatPosition) {
		this.newSeatPosition = newSeatPosition;

	}
}
