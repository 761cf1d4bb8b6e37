/*
 * Supplies one tile per room type to the order-check screen, each showing the room name and a
 * badge with how many seats the group holds. The adapter keeps the ListView it serves so getView
 * can ask which position is checked and highlight that tile. Data comes in through
 * setmSeatListBeans, which keeps the caller's list and does not notify, so the caller must redraw
 * the list.
 */
package com.bellator.haowawang.adapter.ordercheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.ordercheck.OrderCheckListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.view.text.CircleText;

import java.util.List;

public class SeatTypeAdapter extends BaseAdapter{

	private Context mContext;
	private List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans;
	private LayoutInflater mLayoutInflater;
	/**
	 * Needed because the checked state lives in the ListView, not in the data. isItemChecked only
	 * reports true when the list has a choice mode other than none.
	 */
	private ListView seatTypeList;
	public List<OrderCheckListBean.DataBean.SeatListBean> getmSeatListBeans() {
		return mSeatListBeans;
	}
	public void setmSeatListBeans(
			List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans) {
		this.mSeatListBeans = mSeatListBeans;
	}

	public SeatTypeAdapter(Context context, ListView seatTypeList) {
		mContext = context;
		this.seatTypeList = seatTypeList;
		mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mSeatListBeans == null ? 0 : mSeatListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeatListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_openseat_type, null);
			holder = new ViewHolder();
			holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
			holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
			// The badge is always green here and is set once when the tile is inflated.
			holder.tv_seat_num.setBackgroundColor(mContext.getResources().getColor(
					R.color.no5_green));
			holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderCheckListBean.DataBean.SeatListBean data = mSeatListBeans.get(position);
		OrderCheckListBean.DataBean.SeatListBean.CRoomBean mCRoomBean = data.getCRoom();
		List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = data.getCSeat();

		// With no room, the name text stays whatever the recycled tile showed before.
		if(mCRoomBean != null) {
			holder.tv_seat_type.setText(mCRoomBean.getName());
		}

		// An empty or null seat list shows "0". Counts
		// above 99 show "99+", so 120 shows "99+".
		if(!CollectionUtils.isEmpty(mCSeatBeans)) {
			holder.tv_seat_num.setText(mCSeatBeans.size() > 99 ? "99+" : mCSeatBeans.size() + "");
		} else {
			holder.tv_seat_num.setText("0");
		}

		// Both branches set the text colour and the background so a recycled tile drops the
		// previous highlight. A change in the checked item shows only after the list redraws its
		// tiles.
		if (seatTypeList.isItemChecked(position)) {
			holder.tv_seat_type.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.fl.setBackgroundResource(R.color.no1_blue);
		} else {
			holder.tv_seat_type.setTextColor(mContext.getResources().getColor(R.color.no19_black));
			holder.fl.setBackgroundResource(R.color.white);
		}

		return convertView;
	}
	class ViewHolder {
		CircleText tv_seat_num;
		TextView tv_seat_type;
		FrameLayout fl;
	}
}
