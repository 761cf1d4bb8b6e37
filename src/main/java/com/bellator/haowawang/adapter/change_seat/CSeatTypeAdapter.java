/*
 * Lists seat type names from data and highlights the single row whose position equals
 * newSTypePosition. The highlight is decided again on every bind, so the selection exists only as
 * this index. Callers set it through the setter and then refresh the list to move the highlight.
 */
package com.bellator.haowawang.adapter.change_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.seat.SeatTypeInfo;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Room picker list. The row at newSTypePosition is drawn as selected.
 */
public class CSeatTypeAdapter extends BaseAdapter {
	private BaseActivity context;
	private List<SeatTypeInfo> data;
	/**
	 * Starts at 0, so the first room is selected until setNewSTypePosition is called.
	 */
	private int newSTypePosition = 0;

	public CSeatTypeAdapter(BaseActivity context, List<SeatTypeInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// getCount already returns 0 for null data, so list views do not call this in that case.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the row's root layout params from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_seat, null);
			holder = new ViewHolder();
			holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_seat.setText(data.get(position).getSeatType());
		// Set on every row, true or false, so a recycled row loses a stale highlight.
		holder.tv_seat.setSelected(newSTypePosition == position);
		return convertView;
	}

	class ViewHolder {
		TextView tv_seat;
	}

	public int getNewSTypePosition() {
		return newSTypePosition;
	}

	/**
	 * Does not refresh the list; callers call notifyDataSetChanged.
	 */
	public void setNewSTypePosition(int newSTypePosition) {
		// The index is not range-checked; a value outside the list matches no row, so no row is
		// highlighted.
		this.newSTypePosition = newSTypePosition;
	}
}
