/*
 * Shows the seats of each room as a sectioned grid, with one section per room and the room name as
 * its header, and opens the screen or action chosen by seatSelectType when a seat is tapped.
 * setSeat_list keeps the room list for the section and item lookups. It also flattens every seat,
 * room by room, into SeatInfo objects. getItemView maps a (section, position) pair back to that
 * flat list to pick the SeatInfo handed to the next screen. setSeat_list must therefore run before
 * the adapter is asked for counts or views, and again whenever the rooms change, so that both
 * lists stay in step.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bellator.haowawang.adapter.SectionedBaseAdapter;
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

public class PinnedSeatAdapter extends SectionedBaseAdapter {

    /**
     * Flat copy of every seat in room order; its indexes line up with the running count that
     * getItemView computes.
     */
    private List<SeatInfo> seat_infos = new ArrayList<>();
    /**
     * Room list as last passed to setSeat_list; it starts null, so section counts and lookups
     * throw until it is set.
     */
    private List<SeatRoomBean.DataBean.SeatListBean> seat_list;
    private Context mContext;
    /**
     * Chooses both the cell layout and the click action: 0, 1, 2, 4, 5, 13, 14 and 16 each have a
     * click branch, and any other value gets the price layout with no action.
     */
    private int seatSelectType;
    private UserInfo userInfo;
    private CommonTask mCommonTask;

    public PinnedSeatAdapter(Context context, int seatSelectType) {
        this.mContext = context;
        this.seatSelectType = seatSelectType;
        // The stored user is read once here; its master id keys the last-push timestamp used by
        // the seatSelectType 16 click.
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
        mCommonTask = new CommonTask(mContext);
    }

    public void setSeat_list(List<SeatRoomBean.DataBean.SeatListBean> seat_list) {
        this.seat_list = seat_list;
        // Clearing first keeps a repeated call from appending a second copy of the seats.
        seat_infos.clear();

        for (SeatRoomBean.DataBean.SeatListBean bean : seat_list) {
            SeatRoomBean.DataBean.SeatListBean.CRoomBean cRoomBean = bean.getCRoom();
            List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats = bean.getCSeat();
            // A seat with no order leaves the order id, mark and persons unset.
            for (SeatRoomBean.DataBean.SeatListBean.CSeatBean seat : seats) {
                SeatInfo mSeatInfo = new SeatInfo();
                if (seat.getCOrder() != null) {
                    mSeatInfo.setOrderId(seat.getCOrder().getId());
                    mSeatInfo.setOrderMark(seat.getCOrder().getMark());
                    mSeatInfo.setPersons(seat.getCOrder().getPersons());
                }
                mSeatInfo.setSeatId(seat.getId());
                // Each SeatInfo carries its room's name, so the next screen gets it without the
                // room bean.
                mSeatInfo.setC_room_type(cRoomBean.getName());
                mSeatInfo.setMaximum(seat.getMaximum());

                seat_infos.add(mSeatInfo);
            }

        }
    }

    @Override
    public SeatRoomBean.DataBean.SeatListBean.CSeatBean getItem(int section, int position) {
        return seat_list.get(section).getCSeat().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Position within the section only, so ids repeat across sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        return seat_list.size();
    }

    @Override
    public int getCountForSection(int section) {
        return seat_list.get(section).getCSeat().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        SeatRoomBean.DataBean.SeatListBean.CSeatBean mCSeatBean = seat_list.get(section).getCSeat().get(position);
        ViewHolder holder;
        SeatRoomBean.DataBean.SeatListBean mSeatListBean = seat_list.get(section);
        SeatRoomBean.DataBean.SeatListBean.CRoomBean mCRoomBean = mSeatListBean.getCRoom();
        // seat_infos 按分区顺序平铺保存，需换算成整体下标
        int index = position;
        // Adds the sizes of all earlier rooms; e.g. with rooms of 3 and 4 seats, section 1
        // position 2 gives 2 + 3 = 5, the sixth SeatInfo. This costs one step per earlier room on
        // every bind.
        for (int i = 0; i < section; i++) {
            index += getCountForSection(i);
        }
        // Declared final so the click listener below captures the seat this cell is bound to now.
        final SeatInfo mSeatInfo = seat_infos.get(index);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_openseat_grid, parent, false);
            holder = new ViewHolder();
            holder.tv_binding = (TextView) convertView.findViewById(R.id.tv_binding);
            holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seatno);
            holder.tv_person_num = (TextView) convertView.findViewById(R.id.tv_seat_person_num);
            holder.tv_person_price = (TextView) convertView.findViewById(R.id.tv_seat_price);
            holder.ll_cseat = (RelativeLayout) convertView.findViewById(R.id.lv_cseat);
            holder.fl_seat = (FrameLayout) convertView.findViewById(R.id.fl_seat);
            holder.line = convertView.findViewById(R.id.center_divide);
            holder.tv_checkout_pay = (TextView) convertView.findViewById(R.id.tv_checkout_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled cell may still show the paid marker from an earlier seat, so it is hidden
        // before the type-specific branch; only type 4 can show it again.
        holder.tv_checkout_pay.setVisibility(View.GONE);
        if (seatSelectType == 0) {
            holder.tv_person_price.setVisibility(View.INVISIBLE);
            holder.tv_person_num.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.tv_seat.setGravity(Gravity.CENTER);

        } else if (seatSelectType == 1) {
            holder.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tv_seat.setPadding(0, 10, 0, 0);
            holder.tv_person_price.setVisibility(View.INVISIBLE);
            holder.tv_binding.setVisibility(View.INVISIBLE);
            // An empty seat shows a bare "0", and an occupied one shows the order's persons count
            // followed by 人.
            holder.tv_person_num.setText(mCSeatBean.getCOrder() == null ? "0" : mCSeatBean.getCOrder().getPersons() + "人");
            holder.tv_person_num.setVisibility(View.VISIBLE);
        } else {
            holder.tv_person_price.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tv_seat.setPadding(0, 15, 0, 0);
            holder.tv_person_num.setVisibility(View.INVISIBLE);

            // Only the checkout mode shows the paid marker and the combine label; a combine id of
            // "0" hides the label, and any other id is shown after 并.
            if (seatSelectType == 4) {
                if (mCSeatBean.isHas_paid()) {
                    holder.tv_checkout_pay.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_checkout_pay.setVisibility(View.GONE);
                }
                if ("0".equals(mCSeatBean.getCombine_id())) {
                    holder.tv_binding.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_binding.setVisibility(View.VISIBLE);
                    holder.tv_binding.setText("并" + mCSeatBean.getCombine_id());
                }
            }
            // Seats without an order show a total of 0; the value is passed to MathUtil with scale
            // 2 for display.
            holder.tv_person_price.setText("￥" + MathUtil.getBigDecimalScale(mCSeatBean.getCOrder() == null ? 0 : mCSeatBean.getCOrder().getTotal_price(), 2));
            holder.ll_cseat.setVisibility(View.VISIBLE);
        }


        holder.tv_seat.setText(mCSeatBean.getNo() + "");

        // A new listener is set on every bind so that a recycled cell acts on its current seat,
        // not the one it first showed.
        holder.fl_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (seatSelectType == 0) {
                    // These casts need mContext to be an Activity, though the constructor accepts
                    // any Context.
                    SureSeatActivity.toSureSeatActivity((Activity) mContext, mSeatInfo);
                } else if (seatSelectType == 2) {
                    ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
                } else if (seatSelectType == 1) {
                    ChangeSeatActivity.toChangeSeatActivity((Activity) mContext, mSeatInfo);
                } else if (seatSelectType == 4) {
                    CheckOutActivity.toCheckOutActivity((Activity) mContext, mSeatInfo);
                } else if (seatSelectType == 5) {
                    // Type 5 does not open the return list when the seat has no order or its total
                    // is 0, and shows a toast instead.
                    double totalPrice = mCSeatBean.getCOrder() == null ? 0 : mCSeatBean.getCOrder().getTotal_price();
                    if (totalPrice == 0) {
                        ToastUtil.showToast(mContext, "亲，该桌位还未点菜额,无法退菜");
                    } else {
                        RGoodListActivity.toRGoodListActivity((Activity) mContext, mSeatInfo);
                    }
                } else if (seatSelectType == 13) {
                    TurnTableActivity.toTurnTableActivity((Activity) mContext, mSeatInfo);
                } else if (seatSelectType == 14) {
                    CrossFoodActivity.toCrossFoodActivity((Activity) mContext, mSeatInfo);
                } else if (seatSelectType == 16) {
                    long current = System.currentTimeMillis();
                    // With no stored time, the default -1 makes the elapsed time very large, so
                    // the push goes ahead.
                    long sava_time = PreferenceUtils.getPrefLong(mContext, "push_goods_time" + userInfo.getMaster_id(), -1);

                    // A push within 300000 ms (five minutes) of the stored time is refused with a
                    // toast.
                    if (current != -1 && (current - sava_time <= 300000)) {
                        ToastUtil.showToast(mContext, R.string.push_time_error);
                    } else {
                        mCommonTask.pushFood(mCSeatBean.getId(), "check_push_goods", mContext.getString(R.string.cuicai), true);
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the cell's child views in the view tag, so recycled cells skip findViewById.
     */
    class ViewHolder {
        FrameLayout fl_seat;
        RelativeLayout ll_cseat;
        TextView tv_seat;
        TextView tv_person_price;
        TextView tv_person_num;
        TextView tv_checkout_pay;
        TextView tv_binding;
        View line;
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        SeatRoomBean.DataBean.SeatListBean mSeatListBean = seat_list.get(section);

        // The header shows the room name of that section.
        holder.text.setText(mSeatListBean.getCRoom().getName());

        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
