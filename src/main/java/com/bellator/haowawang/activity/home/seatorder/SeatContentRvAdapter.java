/*
 * Shows the seats of one room as a grid of cells: seat_base_list fixes which cells exist and in
 * what order, and each cell takes its colour, badges and click action from the state entry whose
 * id matches the seat's id. setSeat_base_list has to be called before setSeat_list, because
 * setSeat_list filters the incoming states against the base list at that moment and keeps nothing
 * if the base list is still null or empty. Neither setter refreshes the view, so the caller has to
 * notify the adapter afterwards. The click handlers cast context to Activity, so the adapter must
 * be built with an Activity.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seatorder.RoomSeatBean;
import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogPlusUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SeatContentRvAdapter extends RecyclerView.Adapter<SeatContentRvAdapter.SeatContentRvViewHolder> {
    private String tag = SeatContentRvAdapter.class.getSimpleName();

    private Context context;
    private UserInfo userInfo;
    /**
     * Holds only the states whose id matches a seat in seat_base_list; it is replaced with a new
     * list on every setSeat_list call and searched by findSeatState during binding.
     */
    private List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> seat_state_list;
    private String mRoomName;
    private String mRoomId;

    public SeatContentRvAdapter(Context context) {
        this.context = context;
        // Read once here, so a user change saved to preferences later is not seen by this adapter;
        // it is handed to the reservation dialog on click.
        userInfo = (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    /**
     * Walks the base seats in order and, for each one, copies every incoming state with the same
     * id, so the kept states follow base-list order. Example: base seats [A, B] and states [B, C,
     * A] give [A, B], and C is dropped. A state id that appears twice is kept twice, but
     * findSeatState only ever returns the first.
     */
    public void setSeat_list(List<RoomSeatBean.DataBean.SeatListBean.CSeatBean> seat_list) {
        seat_state_list = new ArrayList<>();
        //把当前页seat_list，全部加进新定义的seat_state_list集合中
        if (!CollectionUtils.isEmpty(seat_base_list)) {
            for (SeatBaseInfoBean.DataBean.SeatBean mSeatBean : seat_base_list) {
                for (RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean : seat_list) {
                    if (mSeatBean.getId().equals(mCSeatBean.getId()))
                        seat_state_list.add(mCSeatBean);
                }
            }
        }

    }

    /**
     * Defines the cells: getItemCount uses its size and onBindViewHolder reads it by position,
     * whether or not any state matches.
     */
    private List<SeatBaseInfoBean.DataBean.SeatBean> seat_base_list;

    public void setSeat_base_list(List<SeatBaseInfoBean.DataBean.SeatBean> seat_base_list) {
        this.seat_base_list = seat_base_list;
    }

    @Override
    public SeatContentRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_seat, null, false);
        return new SeatContentRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeatContentRvViewHolder holder, int position) {
        //先用seat_base_list 把要显示的座位全部显示出来
        SeatBaseInfoBean.DataBean.SeatBean mSeatBean = seat_base_list.get(position);
        final String seat_id = mSeatBean.getId();
        final String seat_no = mSeatBean.getNo();
        //座位编号
        holder.tv_seat_name.setText(seat_no);

        // Cells with no matching state, or every cell when no states are set, show only
        // the seat number.
        //座位根据seat_list进行动态显示
        final RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean = findSeatState(seat_id);
        // Holders are recycled, so this branch resets the background, the listener and every badge
        // that other cases may have turned on; without it a stateless cell could keep a previous
        // seat's price or click action.
        if (mCSeatBean == null) {
            holder.fl_seat_content.setBackgroundResource(R.drawable.bg_rec_green);
            holder.fl_seat_content.setOnClickListener(null);
            holder.tv_seat_reserve.setVisibility(View.GONE);
            holder.tv_checkout_pay.setVisibility(View.GONE);
            holder.tv_seat_combine.setVisibility(View.GONE);
            holder.tv_seat_price.setVisibility(View.GONE);
            return;
        }

        //"0":表示空闲， "1":表示预订，"2":表示正在使用， "3": 订单已经结算
        String active = mCSeatBean.getActive();
        //是否有预约
        holder.tv_seat_reserve.setVisibility(mCSeatBean.isHas_reservation() ? View.VISIBLE : View.GONE);
        // Green stays as the fallback when active matches none of the four cases below.
        int seat_bg = R.drawable.bg_rec_green;
        //赋值和 选台事件放在active里处理

        if (mCSeatBean.isHas_paid())
            holder.tv_checkout_pay.setVisibility(View.VISIBLE);
        else holder.tv_checkout_pay.setVisibility(View.GONE);

        // Each case sets the combine and price visibility and the click listener itself, for the
        // same recycling reason as the stateless branch; the background is applied once after the
        // switch.
        switch (active) {
            case "0":
                //如果是未开台
                seat_bg = R.drawable.bg_rec_green;
                holder.tv_seat_combine.setVisibility(View.GONE);
                holder.tv_seat_price.setVisibility(View.GONE);
                holder.fl_seat_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The admin check runs at click time, so in every clickable state admins
                        // get a toast instead of a seat action.
                        if (BooleanConfig.isAdmin(context))
                            ToastUtil.showToast(context, R.string.order_admin_tip1);
                        else {
                            // Opens the confirm screen in "open_seat_normal" mode with the seat
                            // id, the seat number and a person count from getSeatInfo.
                            SeatInfo mSeatInfo = getSeatInfo(seat_id, seat_no, mCSeatBean);
                            OpenSeatSureActivity.toOpenSeatSureActivity((Activity) context, mSeatInfo, "open_seat_normal");
                        }
                    }
                });
                break;
            case "1":
                //如果是已预定
                seat_bg = R.drawable.bg_rec_orange;
                holder.tv_seat_combine.setVisibility(View.GONE);
                holder.tv_seat_price.setVisibility(View.GONE);
                // Reserved seats open the reservation dialog with the stored user info, the seat
                // state, and the seat id and number.
                holder.fl_seat_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BooleanConfig.isAdmin(context))
                            ToastUtil.showToast(context, R.string.order_admin_tip1);
                        else
                            DialogPlusUtil.showReserveDialog(context, userInfo, mCSeatBean, seat_id, seat_no);
                    }
                });
                break;
            case "2":
                //如果是开台
                seat_bg = R.drawable.bg_rec_red;
                holder.tv_seat_price.setVisibility(View.VISIBLE);
                //是否是几桌合并而来
                if (mCSeatBean.getCombine_id() > 0) {
                    holder.tv_seat_combine.setVisibility(View.VISIBLE);
                    holder.tv_seat_combine.setText("并" + mCSeatBean.getCombine_id());
                } else holder.tv_seat_combine.setVisibility(View.GONE);

                RoomSeatBean.DataBean.SeatListBean.CSeatBean.COrderBean mCOrderBean = mCSeatBean.getCOrder();
                // The total is prefixed with the yuan sign; with no order the text is cleared, so
                // a recycled cell does not show an old price.
                if (mCOrderBean != null)
                    holder.tv_seat_price.setText("￥" + mCOrderBean.getTotal_price());
                else
                    holder.tv_seat_price.setText("");
                // Opens CheckAddActivity for a result with request code 33, so the result arrives
                // in the hosting Activity's onActivityResult. When the seat has no order, the
                // persons extra is "0" and the mark and order id extras are empty strings.
                holder.fl_seat_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BooleanConfig.isAdmin(context))
                            ToastUtil.showToast(context, R.string.order_admin_tip1);
                        else
                            ((Activity)context).startActivityForResult(
                                    new Intent(
                                            context, CheckAddActivity.class)
                                            .putExtra("extra_order_persons",mCSeatBean.getCOrder()==null?"0":mCSeatBean.getCOrder().getPersons())
                                            .putExtra("extra_order_seatname", seat_no)
                                            .putExtra("extra_order_roomname", mRoomName)
                                            .putExtra("extra_order_mark", mCSeatBean.getCOrder()==null?"":mCSeatBean.getCOrder().getMark())
                                            .putExtra("extra_order_seatid", seat_id)
                                            .putExtra("extra_order_orderid",mCSeatBean.getCOrder()==null?"":mCSeatBean.getCOrder().getId())
                                    ,33);
                    }
                });
                break;
            case "3":
                //如果是结账
                seat_bg = R.drawable.bd_rec_blue;
                holder.tv_seat_price.setVisibility(View.VISIBLE);
                holder.tv_seat_combine.setVisibility(View.GONE);
                // Settled seats show fixed text instead of a price and drop any click listener
                // left on a recycled holder.
                holder.tv_seat_price.setText("已结账");
                holder.fl_seat_content.setOnClickListener(null);
                break;
        }

        holder.fl_seat_content.setBackgroundResource(seat_bg);

    }

    /**
     * A linear scan that returns the first state with this id, or null when the state list is
     * null, empty or has no match; it runs once per bound cell.
     */
    private RoomSeatBean.DataBean.SeatListBean.CSeatBean findSeatState(String seat_id) {
        if (CollectionUtils.isEmpty(seat_state_list))
            return null;
        for (RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean : seat_state_list) {
            if (seat_id.equals(mCSeatBean.getId()))
                return mCSeatBean;
        }
        return null;
    }

    /**
     * The person count comes from the seat's order when one exists and otherwise from the seat's
     * maximum; for example, a seat with no order and a maximum of 8 yields 8.
     */
    private SeatInfo getSeatInfo(String seat_id, String seat_no, RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean) {
        SeatInfo mSeatInfo = new SeatInfo();
        mSeatInfo.setSeatId(seat_id);
        mSeatInfo.setSeatName(seat_no);
        if (mCSeatBean.getCOrder() != null)
            mSeatInfo.setPersons(mCSeatBean.getCOrder().getPersons());
        else
            mSeatInfo.setPersons(mCSeatBean.getMaximum());
        return mSeatInfo;
    }

    @Override
    public int getItemCount() {
        // Returns zero while no base list is set; the states never change the count.
        return seat_base_list == null ? 0 : seat_base_list.size();
    }

    /**
     * Caches the cell's child views, looked up once per inflated item layout, so binding does no
     * view lookups.
     */
    public class SeatContentRvViewHolder extends RecyclerView.ViewHolder {
        FrameLayout fl_seat_content;
        TextView tv_seat_name;
        TextView tv_seat_price;
        TextView tv_seat_reserve;
        TextView tv_seat_combine;
        TextView tv_checkout_pay;

        public SeatContentRvViewHolder(View itemView) {
            super(itemView);
            fl_seat_content = (FrameLayout) itemView.findViewById(R.id.fl_seat_content);
            tv_seat_name = (TextView) itemView.findViewById(R.id.tv_seat_name);
            tv_seat_price = (TextView) itemView.findViewById(R.id.tv_seat_price);
            tv_seat_reserve = (TextView) itemView.findViewById(R.id.tv_seat_reserve);
            tv_seat_combine = (TextView) itemView.findViewById(R.id.tv_seat_combine);
            tv_checkout_pay = (TextView) itemView.findViewById(R.id.tv_checkout_pay);
        }
    }
}
