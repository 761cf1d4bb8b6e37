/*
 * Binds a list of reservation orders to expandable rows: the header shows a summary, and the
 * content area shows one of three panels chosen by the reservation's active status. Orders come in
 * through setOrderBeanList, and getView reads them from the shared list on every bind. The row's
 * buttons start the follow-up actions: phone calls, cancelling through ReserveEvent, and opening a
 * table through OpenSeatActivity or OpenSeatSureActivity. The context passed to the constructor is
 * used for inflation, dialogs, permission checks and activity launches, so it must be a
 * BaseActivity.
 */
package com.bellator.haowawang.adapter.reserve;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayoutItem;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.seatorder.OpenSeatSureActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.reserve.ReserveListBean.DataBean.OrderBean;
import com.bellator.haowawang.data.reserve.ReserveListBean.DataBean.OrderBean.CReservationBean;
import com.bellator.haowawang.data.reserve.ReserveListBean.DataBean.OrderBean.UserBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.reserve.ReserveEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class ReserveExpandAdapter extends BaseAdapter {

    /**
     * Backing list for the rows; it can become null when setOrderBeanList replaces it with null,
     * and getCount treats that as zero rows.
     */
    private List<OrderBean> orderBeanList = new ArrayList<>();
    private Context mContext;
    /**
     * Built once from the hosting activity; the cancel dialog sends cancellations through it.
     */
    private ReserveEvent event;


    /**
     * With clear true the given list replaces the current one by reference, even if it is null or
     * empty. Otherwise a non-empty list is appended, recreating the backing list first if it is
     * null, and an empty or null list leaves the rows unchanged. Callers still need
     * notifyDataSetChanged to refresh the view.
     */
    public void setOrderBeanList(List<OrderBean> orderBeanList, boolean clear) {
        if (clear) {
            this.orderBeanList = orderBeanList;
        } else {
            if (!CollectionUtils.isEmpty(orderBeanList)) {
                if (this.orderBeanList == null) {
                    this.orderBeanList = new ArrayList<>();
                }
                this.orderBeanList.addAll(orderBeanList);
            }
        }

    }

    /**
     * 显示取消预定提示框
     */
    public void showCancleReserve(String alert_content, final String reserveId, final String operator) {
        // Builds a two-button dialog with the given message; only the confirm button triggers a
        // cancellation, through ReserveEvent with the fixed reason "取消预订" and the reservation's
        // operator.
        final AlertView cancelAlertView = new AlertView("提示", alert_content, "取消", new
                String[]{"确定"}, null, mContext, AlertView.Style.Alert, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            // Position 0 is the single confirm button; any other position does
                            // nothing.
                            case 0://确定
                                event.cancelReserveOrder(reserveId, "取消预订", operator);
                                break;
                            case 1://取消
                                break;
                        }
                    }
                }).setCancelable(true);
        cancelAlertView.show();
    }


    /**
     * Shows the given text in a dialog with a single confirm button and no click listener, so
     * dismissing it is the only action.
     */
    public void showSeatsAlert(String alert_content) {
        final AlertView seatsAlert = new AlertView("提示", alert_content, null, new String[]{"确认"}, null, mContext, AlertView.Style.Alert, null).setCancelable(true);
        seatsAlert.show();
    }

    /**
     * Both fields depend on the context: ReserveEvent needs it as a BaseActivity, so any other
     * context type throws ClassCastException here.
     */
    public ReserveExpandAdapter(Context context) {
        this.mContext = context;
        this.event = new ReserveEvent((BaseActivity) mContext);
    }

    @Override
    public int getCount() {
        return orderBeanList == null ? 0 : orderBeanList.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return orderBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the holder only caches the expandable item, and every child view
        // is looked up and rebound on each call. Every branch below must set each text and
        // visibility it owns, or a recycled row would keep the previous order's state.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .adapter_reserve_expand, null);
            holder.reserve_expand_item = (ExpandableLayoutItem) convertView.findViewById(R.id
                    .reserve_expand_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Relies on position being within getCount, which the list view guarantees.
        OrderBean mOrderBean = orderBeanList.get(position);

        FrameLayout header = holder.reserve_expand_item.getHeaderLayout();
        FrameLayout content = holder.reserve_expand_item.getContentLayout();

        TextView tv_reserve_time = (TextView) header.findViewById(R.id.tv_reserve_time);
        TextView tv_reserve_user = (TextView) header.findViewById(R.id.tv_reserve_user);
        TextView tv_reserve_phone = (TextView) header.findViewById(R.id.tv_reserve_phone);
        TextView tv_reserve_persons = (TextView) header.findViewById(R.id.tv_reserve_persons);
        TextView tv_reserve_seats = (TextView) header.findViewById(R.id.tv_reserve_seats);
        TextView tv_reserve_state = (TextView) header.findViewById(R.id.tv_reserve_state);

        // Panel 1 holds the pending-reservation details with the call, cancel and open buttons.
        RelativeLayout rv_hide_1 = (RelativeLayout) content.findViewById(R.id.rv_hide_1);
        TextView tv_reserve_seates = (TextView) content.findViewById(R.id.tv_reserve_seates);
        TextView tv_reserve_earnest = (TextView) content.findViewById(R.id.tv_reserve_earnest);
        TextView tv_reserve_remark = (TextView) content.findViewById(R.id.tv_reserve_remark);
        TextView tv_reserve_createinfo = (TextView) content.findViewById(R.id.tv_reserve_createinfo);
        ImageView img_reserve_call = (ImageView) content.findViewById(R.id.img_reserve_call);
        Button bt_reserve_cancel = (Button) content.findViewById(R.id.bt_reserve_cancel);
        Button bt_reserve_open = (Button) content.findViewById(R.id.bt_reserve_open);

        // Panel 2 is the summary shown for cancelled and completed reservations.
        RelativeLayout rv_hide_2 = (RelativeLayout) content.findViewById(R.id.rv_hide_2);
        TextView tv_reserve_earnest2 = (TextView) content.findViewById(R.id.tv_reserve_earnest2);
        TextView tv_reserve_remark2 = (TextView) content.findViewById(R.id.tv_reserve_remark2);
        TextView tv_reserve_createinfo2 = (TextView) content.findViewById(R.id.tv_reserve_createinfo2);
        TextView tv_reserve_createinfo3 = (TextView) content.findViewById(R.id.tv_reserve_createinfo3);

        // Panel 3 adds the check-out time and total spending, and is shown only for completed
        // reservations that have a check time.
        RelativeLayout lv_reserve_3 = (RelativeLayout) content.findViewById(R.id.lv_reserve_3);
        TextView tv_reserve_createinfo4 = (TextView) content.findViewById(R.id.tv_reserve_createinfo4);
        TextView tv_reserve_consume = (TextView) content.findViewById(R.id.tv_reserve_consume);
        ImageView img_reserve_call2 = (ImageView) content.findViewById(R.id.img_reserve_call2);

        CReservationBean mCReservationBean = mOrderBean.getCReservation();
        UserBean user = mOrderBean.getUser();
        if (mCReservationBean != null) {
            // The status string picks the state colour and the visible panels: "1" and "3" are
            // pending, "-1" is refused or cancelled, "2" is completed, and anything else is shown
            // like a pending row in black.
            String active_state = mCReservationBean.getActive_status();
            if ("3".equalsIgnoreCase(active_state) || "1".equalsIgnoreCase(active_state)) {//未到
                tv_reserve_state.setTextColor(mContext.getResources().getColor(R.color.no46_orange));
                rv_hide_1.setVisibility(View.VISIBLE);
                rv_hide_2.setVisibility(View.GONE);
                lv_reserve_3.setVisibility(View.GONE);
            } else if ("-1".equalsIgnoreCase(active_state)) {//已拒/取消
                tv_reserve_state.setTextColor(mContext.getResources().getColor(R.color.swap_holo_green_bright));
                rv_hide_1.setVisibility(View.GONE);
                rv_hide_2.setVisibility(View.VISIBLE);
                lv_reserve_3.setVisibility(View.GONE);
                if (user != null) {
                    // The time and operator text is only written when the order has a user;
                    // otherwise it is cleared so a recycled row does not show stale text.
                    tv_reserve_createinfo3.setText(Html.fromHtml(mCReservationBean.getCreated() +
                            "由 <font color='#417bd1'>" +
                            mCReservationBean
                                    .getOperator() + "</font> 取消"));
                } else {
                    tv_reserve_createinfo3.setText("");
                }
            } else if ("2".equalsIgnoreCase(active_state)) {//完成
                tv_reserve_state.setTextColor(mContext.getResources().getColor(R.color.no31_blue));
                rv_hide_1.setVisibility(View.GONE);
                rv_hide_2.setVisibility(View.VISIBLE);
                // This is overridden just below. For example, an empty check time hides panel 3
                // even though the reservation is complete.
                lv_reserve_3.setVisibility(View.VISIBLE);
                if (user != null) {
                    tv_reserve_createinfo3.setText(Html.fromHtml(mCReservationBean.getOrder_time() +
                            "由 <font color='#417bd1'>-</font> 开台")
                    );//显示开台信息
                } else {
                    tv_reserve_createinfo3.setText("");
                }
                if (StringUtils.isEmpty(mCReservationBean.getCheck_time())) {
                    lv_reserve_3.setVisibility(View.GONE);
                } else {
                    lv_reserve_3.setVisibility(View.VISIBLE);
                }
            } else {//未解析的数据显示
                tv_reserve_state.setTextColor(mContext.getResources().getColor(R.color.no52_black));
                rv_hide_1.setVisibility(View.VISIBLE);
                rv_hide_2.setVisibility(View.GONE);
                lv_reserve_3.setVisibility(View.GONE);
            }

            /**first**/
            tv_reserve_time.setText(StringUtils.timeStamp2Date(StringUtils.date2TimeStamp(mCReservationBean.getOntime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            tv_reserve_user.setText(mCReservationBean.getName());
            tv_reserve_phone.setText(mCReservationBean.getMobile());
            tv_reserve_persons.setText(mCReservationBean.getNumber() + "人");
            tv_reserve_seats.setText(mCReservationBean.getSeat_name());
            // The state text comes from getActiveString, which maps the same status codes used for
            // the colour above.
            tv_reserve_state.setText(getActiveString(active_state, mCReservationBean.getActive()));

            // Captured as finals so the click listeners built for this row keep this order's
            // values after the row is rebound.
            final String mobile = mCReservationBean.getMobile();
            final List<String> seatIds = mCReservationBean.getSeat_id();

            /**second**/
            tv_reserve_seates.setText("桌位:" + mCReservationBean.getSeat_name());
            tv_reserve_earnest.setText("定金" + mCReservationBean.getEarnest() + "元");
            tv_reserve_remark.setText("用途:" + mCReservationBean.getUse());
            // The same "from" value fills both the creator slot and the source slot of this line.
            tv_reserve_createinfo.setText(Html.fromHtml(mCReservationBean.getCreated() + "由 <font " +
                    "color='#417bd1'>" + mCReservationBean.getFrom() + "</font> 创建/来自 <font color='#0ebf00'>" + mCReservationBean.getFrom() + "</font>"));//创建/来自信息

            img_reserve_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls straight away when CALL_PHONE is already granted; failures in
                    // callPhone are caught and reported with a toast. Without the permission it
                    // asks for it with the CALL_PERM request code, and the result goes to the
                    // hosting BaseActivity, so the tap has to be repeated after the grant.
                    if (EasyPermissions.hasPermissions(mContext, "android.permission.CALL_PHONE")) {
                        try {
                            CommonUtils.callPhone((Activity) mContext, mobile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, R.string.no_call_support);
                        }
                    } else {
                        EasyPermissions.requestPermissions((BaseActivity) mContext, mContext
                                .getResources()
                                .getString(R.string.str_request_phone_message), EasyPermissionConfig.CALL_PERM, "android.permission.CALL_PHONE");
                    }

                }
            });

            tv_reserve_seates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSeatsAlert(mCReservationBean.getSeat_name());
                }
            });

            final String reserveId = mCReservationBean.getId();
            final String earnest = mCReservationBean.getEarnest();
            final String operator = mCReservationBean.getOperator();
            final String seatsName = mCReservationBean.getSeat_name();
            mCReservationBean.getSeat_id();

            bt_reserve_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An earnest of exactly "0" gives the plain seat message. Any other string,
                    // including "0.00", gives the refund message. For example, earnest "50"
                    // produces "已付订金50元,确定取消订单并退还订金?".
                    if ("0".equalsIgnoreCase(earnest)) {
                        showCancleReserve("确定取消【" + seatsName + "】的预订？", reserveId, operator);
                    } else {
                        showCancleReserve("已付订金" + earnest + "元,确定取消订单并退还订金?", reserveId, operator);
                    }
                }
            });

            bt_reserve_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //定义一个开台类型为预订用餐
                    Config.reserve_id = reserveId;
                    BooleanConfig.IS_RESERVE = true;
                    // With no seat ids, OpenSeatActivity is opened with 0 and "0". Otherwise only
                    // the first seat id is passed on, and the party size fills both the persons
                    // count and the maximum.
                    if (CollectionUtils.isEmpty(seatIds)) {//无座位强制开台
                        OpenSeatActivity.toOpenSeatActivity((Activity) mContext, 0, "0");
                    } else {
                        SeatInfo mSeatInfo = new SeatInfo();
                        mSeatInfo.setSeatName(mCReservationBean.getSeat_name());
                        mSeatInfo.setSeatId(seatIds.get(0));
                        mSeatInfo.setPersons(mCReservationBean.getNumber() + "");
                        mSeatInfo.setReservation_id(mCReservationBean.getId());
                        mSeatInfo.setMaximum(mCReservationBean.getNumber());

                        OpenSeatSureActivity.toOpenSeatSureActivity
                                ((Activity) mContext, mSeatInfo, "open_seat_reserve");
                    }
                }
            });


            /**third**/
            tv_reserve_earnest2.setText("定金" + mCReservationBean.getEarnest() + "元");
            tv_reserve_remark2.setText("用途:" + mCReservationBean.getUse());
            tv_reserve_createinfo2.setText(Html.fromHtml(mCReservationBean.getCreated() + "由 " +
                    "" +
                    "<font color='#417bd1'>" + mCReservationBean.getFrom() + "</font> 创建"));//创建信息

            /**four**/
            tv_reserve_createinfo4.setText(mCReservationBean.getCheck_time() + " 离店");
            tv_reserve_consume.setText(Html.fromHtml(" 消费:<font color='#ff890e'>" + mCReservationBean.getTotal_price() + "</font>元"));

            // Same call flow as the first call icon; panel 3 needs its own listener because it has
            // a separate icon.
            img_reserve_call2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EasyPermissions.hasPermissions(mContext, "android.permission.CALL_PHONE")) {
                        try {
                            CommonUtils.callPhone((Activity) mContext, mobile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, R.string.no_call_support);
                        }
                    } else {
                        EasyPermissions.requestPermissions((BaseActivity) mContext, mContext
                                .getResources()
                                .getString(R.string.str_request_phone_message), EasyPermissionConfig.CALL_PERM, "android.permission.CALL_PHONE");
                    }

                }
            });
        } else {
            // A row without reservation data clears the header text and hides all three panels, so
            // no recycled content shows through.
            tv_reserve_time.setText("");
            tv_reserve_user.setText("");
            tv_reserve_phone.setText("");
            tv_reserve_persons.setText("");
            tv_reserve_seats.setText("");
            tv_reserve_state.setText("");
            rv_hide_1.setVisibility(View.GONE);
            rv_hide_2.setVisibility(View.GONE);
            lv_reserve_3.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds only the expandable item; its header and content layouts are searched on each bind.
     */
    class ViewHolder {
        ExpandableLayoutItem reserve_expand_item;
    }

    /**
     * An empty or null status returns the fixed error text "状态数据有误". Known codes map to fixed
     * labels ("-1" to 已拒, "1" or "3" to 未到, "2" to 完成). Any other code returns the raw active
     * field, so a status of "5" displays whatever getActive() holds, possibly null.
     */
    private String getActiveString(String active_state, String active) {
        String active_string = "状态数据有误";//无状态数据时显示
        if (!StringUtils.isEmpty(active_state)) {
            switch (active_state) {
                case "-1":
                    active_string = "已拒";
                    break;
                case "1":
                case "3":
                    active_string = "未到";
                    break;
                case "2":
                    active_string = "完成";
                    break;
                default:
                    active_string = active;
                    break;
            }
        }

        return active_string;
    }
}
