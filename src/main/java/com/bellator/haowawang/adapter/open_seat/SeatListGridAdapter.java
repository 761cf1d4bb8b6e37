/*
 * Grid adapter for the seats of one room. setmSeatListBean copies each raw seat bean into a
 * SeatInfo; getView draws from the raw bean and passes the SeatInfo at the same position to the
 * screen opened on tap. The selection type fixed at construction decides which labels a cell shows
 * and what a tap does: opening or changing a seat, ordering, checkout, returning dishes, or a
 * rate-limited request to hurry dishes. setmSeatListBean must run before the adapter is used,
 * because getCount, getItem and getView all read the stored bean. The two lists are read at the
 * same position, so they line up only while the bean's seat list is not changed.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.activity.home.turntable.TurnTableActivity;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatRoomBean;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SeatListGridAdapter extends BaseAdapter {

	private String TAG = "GridAdapter";
	/**
	 * Converted seats, one per raw seat in the same order; cleared and rebuilt by
	 * setmSeatListBean.
	 */
	private List<SeatInfo> seat_infos = new ArrayList<SeatInfo>();
	private Context mContext;
	private int seatSelectType;// 桌位选择类型
	private SeatRoomBean.DataBean.SeatListBean mSeatListBean;
	/**
	 * Logged-in user, read from preferences once at construction; its master id is part of the
	 * preference key for the last hurry-dishes time.
	 */
	private UserInfo userInfo;
	/**
	 * Sends the hurry-dishes request for type 16.
	 */
	private CommonTask mCommonTask;

	public List<SeatInfo> getData() {
		return seat_infos;
	}

	public SeatListGridAdapter(Context mContext, int seatSelectType) {
		this.mContext = mContext;
		this.seatSelectType = seatSelectType;
		userInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
		mCommonTask = new CommonTask(mContext);
	}

	/**
	 * Clears before refilling, so a reused adapter never keeps seats from a previous room. Order
	 * fields are copied only when the seat has an order; otherwise the new SeatInfo keeps its
	 * defaults. Every seat takes the room's name as its room type.
	 */
	public void setmSeatListBean(SeatRoomBean.DataBean.SeatListBean mSeatListBean) {
		this.mSeatListBean = mSeatListBean;
		seat_infos.clear();
		List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats = mSeatListBean.getCSeat();
		for (SeatRoomBean.DataBean.SeatListBean.CSeatBean seat : seats) {
			SeatInfo mSeatInfo = new SeatInfo();
			mSeatInfo.setSeatName(seat.getNo());
			mSeatInfo.setSeatState(seat.getActive());
			mSeatInfo.setCombine_id(seat.getCombine_id());
			if (seat.getCOrder() != null) {
				mSeatInfo.setOrderId(seat.getCOrder().getId());
				mSeatInfo.setOrderMark(seat.getCOrder().getMark());
				mSeatInfo.setPersons(seat.getCOrder().getPersons());
			}
			mSeatInfo.setSeatId(seat.getId());
			mSeatInfo.setC_room_type(mSeatListBean.getCRoom().getName());
			mSeatInfo.setMaximum(seat.getMaximum());
			// The room minimum is parsed from text: any nonzero value such as "50" marks the seat
			// as having a minimum charge, "0" or "0.00" does not, and non-numeric text throws
			// NumberFormatException.
			mSeatInfo.setIs_mincharge(Double.parseDouble(mSeatListBean.getCRoom().getMinimum()) != 0);
			mSeatInfo.setHas_paid(seat.isHas_paid());
			seat_infos.add(mSeatInfo);
		}
	}

	@Override
	public int getCount() {
		// Counts the raw seats rather than seat_infos; after setmSeatListBean both lists have the
		// same size.
		return mSeatListBean.getCSeat() == null ? 0 : mSeatListBean.getCSeat().size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the raw seat bean, not the SeatInfo.
		return mSeatListBean.getCSeat().get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		final SeatRoomBean.DataBean.SeatListBean.CSeatBean mCSeatBean = mSeatListBean.getCSeat().get(position);
		final SeatInfo mSeatInfo = seat_infos.get(position);
		ViewHolder vh;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_openseat_grid, viewGroup, false);
			vh = new ViewHolder();
			vh.tv_binding = (TextView) view.findViewById(R.id.tv_binding);
			vh.tv_seat = (TextView) view.findViewById(R.id.tv_seatno);
			vh.tv_person_num = (TextView) view.findViewById(R.id.tv_seat_person_num);
			vh.tv_person_price = (TextView) view.findViewById(R.id.tv_seat_price);
			vh.ll_cseat = (RelativeLayout) view.findViewById(R.id.lv_cseat);
			vh.fl_seat = (FrameLayout) view.findViewById(R.id.fl_seat);
			vh.line = view.findViewById(R.id.center_divide);

			vh.tv_checkout_pay = (TextView) view.findViewById(R.id.tv_checkout_pay);

			view.setTag(vh);
		}
		vh = (ViewHolder) view.getTag();
		// Reset first, because a recycled cell may still show the paid mark from an earlier
		// checkout-mode bind.
		vh.tv_checkout_pay.setVisibility(View.GONE);
		if (seatSelectType == 0) {// 开台
			// Opening a seat shows only the seat number, centred.
			vh.tv_person_price.setVisibility(View.INVISIBLE);
			vh.tv_person_num.setVisibility(View.INVISIBLE);
			vh.line.setVisibility(View.INVISIBLE);
			vh.tv_seat.setGravity(Gravity.CENTER);
		} else if (seatSelectType == 1) {// 换台
			vh.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL);
			vh.tv_seat.setPadding(0, 10, 0, 0);
			vh.tv_person_price.setVisibility(View.INVISIBLE);
			vh.tv_binding.setVisibility(View.INVISIBLE);
			// A seat without an order shows "0"; otherwise the person count is followed by 人.
			vh.tv_person_num.setText(mCSeatBean.getCOrder() == null ? "0" : mCSeatBean.getCOrder().getPersons() + "人");
			vh.tv_person_num.setVisibility(View.VISIBLE);
		} else {
			// Every remaining type shows the price. Only checkout (4) also sets the paid mark and
			// the merged-table label, so in other modes those keep whatever state the cell last
			// had.
			vh.tv_person_price.setVisibility(View.VISIBLE);
			vh.line.setVisibility(View.VISIBLE);
			vh.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL);
			vh.tv_seat.setPadding(0, 15, 0, 0);
			vh.tv_person_num.setVisibility(View.INVISIBLE);
			if (seatSelectType == 4) {
				if (mCSeatBean.isHas_paid()) {
					vh.tv_checkout_pay.setVisibility(View.VISIBLE);
				} else {
					vh.tv_checkout_pay.setVisibility(View.GONE);
				}

				if ("0".equals(mCSeatBean.getCombine_id())) {
					vh.tv_binding.setVisibility(View.INVISIBLE);
				} else {
					vh.tv_binding.setVisibility(View.VISIBLE);
					vh.tv_binding.setText("并" + mCSeatBean.getCombine_id());
				}
			}

			// A seat without an order passes 0.0, and any other seat passes its order total, to be
			// shown with two decimal places.
			vh.tv_person_price.setText("￥" + MathUtil.getBigDecimalScale(mCSeatBean.getCOrder() == null ? 0.0 : mCSeatBean.getCOrder().getTotal_price(), 2));
			vh.ll_cseat.setVisibility(View.VISIBLE);
		}
		vh.tv_seat.setText("" + mCSeatBean.getNo());
		// Each branch passes this position's SeatInfo to the next screen, and the Activity casts
		// require the context to be an Activity. Types not listed here do nothing on tap.
		vh.fl_seat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (seatSelectType == 0) {//开台
					SureSeatActivity.toSureSeatActivity((Activity) mContext, mSeatInfo);
				} else if (seatSelectType == 2) {//点菜
					ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
				} else if (seatSelectType == 1) {//换台
					ChangeSeatActivity.toChangeSeatActivity((Activity) mContext, mSeatInfo);
				} else if (seatSelectType == 4) {//结账
					CheckOutActivity.toCheckOutActivity((Activity) mContext, mSeatInfo);
				} else if (seatSelectType == 5) {//退菜
					// Without an order the total counts as 0.0, so returning dishes is refused
					// with a toast.
					if ((mCSeatBean.getCOrder() == null ? 0.0 : mCSeatBean.getCOrder().getTotal_price()) == 0.0d) {
						ToastUtil.showToast(mContext, "亲，该桌位还未点菜额,无法退菜");
					} else {
						RGoodListActivity.toRGoodListActivity((Activity) mContext, mSeatInfo);
					}
				} else if (seatSelectType == 13) {//转台
					TurnTableActivity.toTurnTableActivity((Activity) mContext, mSeatInfo);
				} else if (seatSelectType == 14) {
					CrossFoodActivity.toCrossFoodActivity((Activity) mContext, mSeatInfo);
				} else if (seatSelectType == 16) {//催菜
					long current = System.currentTimeMillis();
					// The saved time defaults to -1 when none is stored. A tap within five minutes
					// (300000 ms) of the saved time shows an error toast; otherwise the request is
					// sent with this seat's id.
					long sava_time = PreferenceUtils.getPrefLong(mContext, "push_goods_time" + userInfo.getMaster_id(), -1L);

					// 五分钟内不能重复催菜
					if (current != -1 && current - sava_time <= 5 * 60 * 1000) {
						ToastUtil.showToast(mContext, R.string.push_time_error);
					} else {
						mCommonTask.pushFood(mCSeatBean.getId(), "check_push_goods", mContext.getString(R.string.cuicai), true);
					}
				}

			}
		});

		return view;
	}

	class ViewHolder {
		TextView tv_seat, tv_binding, tv_person_num, tv_person_price, tv_checkout_pay;
		RelativeLayout ll_cseat;
		FrameLayout fl_seat;
		View line;
	}
}
