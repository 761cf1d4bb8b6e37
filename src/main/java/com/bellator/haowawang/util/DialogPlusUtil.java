/*
 * Wraps the DialogPlus library to build sheet dialogs, and wires three concrete sheets: seat
 * picking, reservation handling and per-seat bill actions. showDialog picks one of four builders
 * from the header and footer flags. The three builders with a header or footer show their dialog
 * themselves. The two content-only builders return an unshown DialogPlus, so a caller can keep a
 * reference for its own button handlers. Each concrete sheet inflates a layout, wraps it in a
 * ViewHolder, takes a content-only dialog and attaches view listeners that dismiss it, start a
 * CommonTask request, launch another activity or return text through PopUtil.PopCallBack.
 */
package com.bellator.haowawang.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.combine_seat.CSeatActivity;
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.activity.home.seatorder.OpenSeatSureActivity;
import com.bellator.haowawang.activity.home.turntable.TurnTableActivity;
import com.bellator.haowawang.adapter.snack.SnackSeatAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.goods.OrderGoodsId;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatList;
import com.bellator.haowawang.data.seatorder.RoomSeatBean;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class DialogPlusUtil {
    /**
     * Tag for the LogUtil debug lines written while the seat sheet chooses its dialog variant.
     */
    private static String tag = "DialogPlusUtil";
    /**
     * Dispatches on the two flags: both true gives header and footer, header alone gives no
     * footer, footer alone gives no header, and neither gives content only. The content-only
     * branch takes no OnClickListener, so clickListener never reaches that dialog.
     */
    public static void showDialog(Context context,
                                  Holder holder,
                                  BaseAdapter adapter,
                                  int gravity,
                                  boolean isShowHeader,
                                  boolean isShowFooter,
                                  boolean isExpanded,
                                  OnClickListener clickListener,
                                  OnItemClickListener itemClickListener,
                                  OnDismissListener dismissListener,
                                  com.orhanobut.dialogplus.OnCancelListener cancelListener) {
        if (isShowHeader && isShowFooter) {//显示全部
            showCompleteDialog(context,
                    holder,
                    gravity,
                    adapter,
                    clickListener,
                    itemClickListener,
                    dismissListener,
                    cancelListener,
                    isExpanded);
        } else if (isShowHeader && !isShowFooter) {// 没有底部
            showNoFooterDialog(context,
                    holder,
                    gravity,
                    adapter,
                    clickListener,
                    itemClickListener,
                    dismissListener,
                    cancelListener,
                    isExpanded);
        } else if (!isShowHeader && isShowFooter) {//没有头部
            showNoHeaderDialog(context,
                    holder,
                    gravity,
                    adapter,
                    clickListener,
                    itemClickListener,
                    dismissListener,
                    cancelListener,
                    isExpanded);
        } else {// 只显示内容
            // showOnlyContentDialog builds without showing, so show() is chained here; without it
            // nothing would appear when both flags are false.
            showOnlyContentDialog(context,
                    holder,
                    gravity,
                    adapter,
                    itemClickListener,
                    dismissListener,
                    cancelListener,
                    isExpanded).show();
        }

    }

    /**
     * 全部显示
     *
     * @param context
     * @param holder
     * @param gravity
     * @param adapter
     * @param clickListener
     * @param itemClickListener
     * @param dismissListener
     * @param cancelListener
     * @param isExpanded
     */
    public static void showCompleteDialog(Context context,
                                          Holder holder,
                                          int gravity,
                                          BaseAdapter adapter,
                                          OnClickListener clickListener,
                                          OnItemClickListener itemClickListener,
                                          OnDismissListener dismissListener,
                                          com.orhanobut.dialogplus.OnCancelListener cancelListener,
                                          boolean isExpanded) {


        // This is the only builder that sets both header and footer layouts, a WRAP_CONTENT
        // content height and a transparent overlay resource. Cancelable is true, so a cancel by
        // the user reaches cancelListener.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.dialogplus_header)
                .setFooter(R.layout.dialogplus_footer)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setExpanded(isExpanded)  // This will enable the expand feature
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)  // This is the expanded height of the dialog
                .setOnCancelListener(cancelListener)
                .setOverlayBackgroundResource(android.R.color.transparent)
                .create();
        // The dialog is shown at once and not returned, so callers can react to it only through
        // the listeners they passed in.
        dialog.show();

    }

    /**
     * 没有底部
     *
     * @param context
     * @param holder
     * @param gravity
     * @param adapter
     * @param clickListener
     * @param itemClickListener
     * @param dismissListener
     * @param cancelListener
     * @param isExpanded
     */
    public static void showNoFooterDialog(Context context,
                                          Holder holder,
                                          int gravity,
                                          BaseAdapter adapter,
                                          OnClickListener clickListener,
                                          OnItemClickListener itemClickListener,
                                          OnDismissListener dismissListener,
                                          com.orhanobut.dialogplus.OnCancelListener cancelListener,
                                          boolean isExpanded) {

        // Same as the complete dialog minus the footer, and without the content-height and overlay
        // calls, so those stay at DialogPlus defaults.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.dialogplus_header)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpanded)
                .create();
        dialog.show();
    }

    /**
     * 没有头部
     *
     * @param context
     * @param holder
     * @param gravity
     * @param adapter
     * @param clickListener
     * @param itemClickListener
     * @param dismissListener
     * @param cancelListener
     * @param isExpanded
     */
    public static void showNoHeaderDialog(Context context,
                                          Holder holder,
                                          int gravity,
                                          BaseAdapter adapter,
                                          OnClickListener clickListener,
                                          OnItemClickListener itemClickListener,
                                          OnDismissListener dismissListener,
                                          com.orhanobut.dialogplus.OnCancelListener cancelListener,
                                          boolean isExpanded) {
        // Mirror of the no-footer builder: footer layout but no header, again leaving content
        // height and overlay at library defaults.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setFooter(R.layout.dialogplus_footer)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpanded)
                .create();
        dialog.show();


    }

    /**
     * 只显示内容
     *
     * @param context
     * @param holder
     * @param gravity
     * @param adapter
     * @param itemClickListener
     * @param dismissListener
     * @param cancelListener
     * @param isExpanded
     */
    public static DialogPlus showOnlyContentDialog(Context context,
                                                   Holder holder,
                                                   int gravity,
                                                   BaseAdapter adapter,
                                                   OnItemClickListener itemClickListener,
                                                   OnDismissListener dismissListener,
                                                   com.orhanobut.dialogplus.OnCancelListener cancelListener,
                                                   boolean isExpanded) {
        // Builds but does not show; the caller owns the returned dialog and must call show(). Each
        // sheet method below passes null for the adapter and for the item, dismiss and cancel
        // listeners, and wires its own view listeners instead.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpanded)
                .setCancelable(true)
                .create();
        return dialog;
    }

    /**
     * 只显示内容
     *
     * @param context
     * @param holder
     * @param gravity
     * @param adapter
     * @param itemClickListener
     * @param dismissListener
     * @param cancelListener
     * @param isExpanded
     */
    public static DialogPlus showOnlyContentDialogPos3(Context context,
                                                   Holder holder,
                                                   int gravity,
                                                   BaseAdapter adapter,
                                                   OnItemClickListener itemClickListener,
                                                   OnDismissListener dismissListener,
                                                   com.orhanobut.dialogplus.OnCancelListener cancelListener,
                                                   boolean isExpanded) {
        // Identical to showOnlyContentDialog except for setMargin(0, 25, 0, 0), which puts 25 in
        // the second (top) slot. showPopSeatData uses it only for the KitKat case below.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(itemClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpanded)
                .setCancelable(true)
                .setMargin(0,25,0,0)
                .create();
        return dialog;
    }


    /**
     * 选择桌位
     *
     * @param mContext
     * @param seat_list
     */
    public static void showPopSeatData(Context mContext,
                                       List<SeatList.DataBean.SeatListBean> seat_list,
                                       OrderPutInfo mOrderPutInfo,
                                       PopUtil.PopCallBack popCallBack) {
        // Inflates the seat sheet; the final locals are captured by listeners that run after this
        // method has returned.
        final View layout = View.inflate(mContext, R.layout.popup_layout_seat, null);
        final TextView pop_back = (TextView) layout.findViewById(R.id.pop_back);
        final TextView pop_ok = (TextView) layout.findViewById(R.id.pop_ok);
        final EditText edit_seat_num = (EditText) layout.findViewById(R.id.edit_seat_num);
        CustomGridView mGridView = (CustomGridView) layout.findViewById(R.id.pop_grid_seat);
        // Single choice mode keeps one checked position, so preselection through setItemChecked
        // and a later tap each replace the previous check.
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The adapter receives the grid as well as the seat list, and notifyDataSetChanged after
        // each tap redraws its cells.
        final SnackSeatAdapter mSnackSeatAdapter = new SnackSeatAdapter(mContext, mGridView);
        mSnackSeatAdapter.setData(seat_list);
        mGridView.setAdapter(mSnackSeatAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap copies the seat number into the editable field and stores the seat id in
                // the static Config.snack_seat_id, which stays set after the dialog closes. The ""
                // + concatenation turns getNo() into a String; tapping position 2 of seats A1, A2,
                // B1 shows "B1".
                edit_seat_num.setText("" + seat_list.get(position).getNo());
                Config.snack_seat_id = seat_list.get(position).getId();
                // Redraws the grid so the newly checked cell is shown in its new state.
                mSnackSeatAdapter.notifyDataSetChanged();
            }
        });

        // Preselects the seat already named on the order. With a null order or a null list the
        // loop is skipped and the field stays empty. getName() must be non-null or
        // equalsIgnoreCase throws. The match ignores case, so an order name "a1" matches seat
        // "A1". The loop does not break; if several seats match, the last one ends up checked in
        // single-choice mode.
        if (mOrderPutInfo != null && seat_list != null) {
            for (int position = 0; position < seat_list.size(); position++) {
                if (mOrderPutInfo.getName().equalsIgnoreCase(seat_list.get(position).getNo())) {
                    mGridView.setItemChecked(position, true);
                    edit_seat_num.setText(mOrderPutInfo.getName());
                }
            }
        }

        // The logged SDK level and release are the values that decide the branch below.
        Holder holder = new ViewHolder(layout);
        LogUtil.d(tag,"SDK_INT:" + Build.VERSION.SDK_INT);
        LogUtil.d(tag,"RELEASE:" + Build.VERSION.RELEASE);
        final DialogPlus dialogPlus;
        // The margin variant is used only when BooleanConfig.IS_WPOS is true and the SDK level is
        // exactly KITKAT (API 19). Any other device or level gets the plain content-only dialog.
        // Both are pinned to Gravity.TOP with expansion off.
        if (BooleanConfig.IS_WPOS(mContext) && Build.VERSION_CODES.KITKAT ==  Build.VERSION.SDK_INT ) {
            dialogPlus = showOnlyContentDialogPos3(mContext, holder, Gravity.TOP, null, null, null, null, false);
        } else {
            dialogPlus = showOnlyContentDialog(mContext, holder, Gravity.TOP, null, null, null, null, false);
        }
        // Shown before the buttons are wired; the handlers are attached later in this same call on
        // the UI thread, so they are set before any tap is delivered.
        dialogPlus.show();
        // Extra final alias for the anonymous listeners; dialogPlus is already final, so both
        // names refer to the same dialog.
        final DialogPlus plus = dialogPlus;
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the sheet and never invokes the callback; an id already written
                // to Config.snack_seat_id by a tap stays.
                plus.dismiss();
            }
        });
        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK passes the field's current text, which may come from a tapped seat, the
                // preselected order name or anything the user typed. Typed text leaves
                // Config.snack_seat_id at its last tapped value. The callback runs before the
                // dismiss.
                popCallBack.popTextBack(edit_seat_num.getText().toString());
                plus.dismiss();
            }
        });
    }

    /**
     * 显示（开桌/退预订）
     *
     * @param mContext
     * @param userInfo
     * @param mCSeatBean
     * @param seat_id
     * @param seat_no
     */
    public static void showReserveDialog(Context mContext, final UserInfo userInfo, final RoomSeatBean.DataBean.SeatListBean.CSeatBean mCSeatBean, final String seat_id, final String seat_no) {

        // mCSeatBean must carry a reservation: every field below reads from it without a null
        // check, and the listeners keep using it after this method returns.
        final RoomSeatBean.DataBean.SeatListBean.CSeatBean.ReservationBean reservation = mCSeatBean.getReservation();

        View layout = View.inflate(mContext, R.layout.dialog_reserve, null);
        TextView tv_seat_name = (TextView) layout.findViewById(R.id.tv_seat_name);
        TextView tv_reserve_time = (TextView) layout.findViewById(R.id.tv_reserve_time);
        TextView tv_reserve_user = (TextView) layout.findViewById(R.id.tv_reserve_user);
        TextView tv_reserve_persons = (TextView) layout.findViewById(R.id.tv_reserve_persons);
        TextView tv_reserve_phone = (TextView) layout.findViewById(R.id.tv_reserve_phone);
        LinearLayout liner_reserve_openseat = (LinearLayout) layout.findViewById(R.id.liner_reserve_openseat);
        LinearLayout liner_reserve_cancel = (LinearLayout) layout.findViewById(R.id.liner_reserve_cancel);
        LinearLayout liner_reserve_call = (LinearLayout) layout.findViewById(R.id.liner_reserve_call);
        tv_reserve_time.setText(reservation.getOntime());
        tv_reserve_user.setText(reservation.getName());
        // Shows the party size as "(4人)" for a reservation of four.
        tv_reserve_persons.setText("(" + reservation.getCurrent_number() + "人)");
        tv_reserve_phone.setText(reservation.getMobile());
        tv_seat_name.setText(seat_no);

        // Held as a final double so the cancel handler can choose between a plain cancel prompt
        // and a deposit-refund prompt.
        final double earnest = reservation.getEarnest();

        final Holder holder = new ViewHolder(layout);
        // Bottom sheet shown straight away; each option row closes it itself when its action goes
        // ahead.
        final DialogPlus dialogPlus = showOnlyContentDialog(mContext, holder, Gravity.BOTTOM, null, null, null, null, false);
        dialogPlus.show();
        // One CommonTask per sheet, built with the same Context and used only by the cancel
        // confirmation.
        final CommonTask mCommonTask = new CommonTask(mContext);

        //开桌
        liner_reserve_openseat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//开桌
                // Dismisses before launching, so the sheet is gone when the confirmation screen
                // opens. The SeatInfo carries the seat id, the seat number as its name, the
                // reserved party size and the reservation id, and the "open_seat_reserve" tag goes
                // to OpenSeatSureActivity. mContext must be an Activity for the cast.
                dialogPlus.dismiss();
                SeatInfo seatInfo = new SeatInfo();
                seatInfo.setSeatId(seat_id);
                seatInfo.setSeatName(seat_no);
                seatInfo.setPersons(reservation.getCurrent_number());
                seatInfo.setReservation_id(reservation.getC_reservation_id());
                OpenSeatSureActivity.toOpenSeatSureActivity((Activity) mContext,
                        seatInfo,
                        "open_seat_reserve");
            }
        });

        //退订
        liner_reserve_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消预订 或者退订金
                String alertContent = "";
                // Exact comparison with zero. No deposit gives the plain prompt, e.g.
                // "确定取消【A1】的预订". Any other amount is appended as a double, so a deposit of 50
                // reads "已付订金50.0元,确定取消订单并退还订金?".
                if (earnest == 0) {
                    alertContent = "确定取消【" + seat_no + "】的预订";
                } else {
                    alertContent = "已付订金" + earnest + "元,确定取消订单并退还订金?";
                }
                AlertUtils.showCancleAlert(mContext, alertContent, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only position 0 of the alert runs the request and closes the sheet; any
                        // other position leaves both the reservation and the sheet unchanged. The
                        // request sends the reservation id, a fixed reason text, the worker number
                        // from userInfo, the "home_reserve_cancel" tag and the reserve_cancel
                        // string.
                        if (position == 0) {
                            mCommonTask.cancelReserve(reservation.getC_reservation_id(),
                                    "取消预订",
                                    userInfo.getWorker_num(),
                                    "home_reserve_cancel",
                                    mContext.getString(R.string.reserve_cancel), true);
                            dialogPlus.dismiss();
                        }
                    }
                });
            }
        });

        //拨打电话
        liner_reserve_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE, the permission is requested with request code CALL_PERM and the
                // sheet stays open so the user can tap again. That request casts the context to
                // BaseActivity, so the host must be one.
                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
                    try {
                        // callPhone receives the reservation's mobile number. Any exception is
                        // printed and shown as the no_call_support toast, and the sheet is
                        // dismissed in both outcomes.
                        CommonUtils.callPhone((Activity) mContext, reservation.getMobile());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, R.string.no_call_support);
                    }
                    dialogPlus.dismiss();
                } else {
                    EasyPermissions.requestPermissions((BaseActivity) mContext, mContext.getResources().getString(R.string.str_request_phone_message),
                            EasyPermissionConfig.CALL_PERM, Manifest.permission.CALL_PHONE);
                }

            }
        });
    }

    /**
     * 显示管理选择页面
     *
     * @param mContext
     * @param mSeatInfo
     */
    public static void showCheckBillDialog(Context mContext, final UserInfo userInfo, final SeatInfo mSeatInfo, final ArrayList<OrderGoodsId> backOrderGoodsIds) {
        // The sheet has eight option rows. Each handler first refuses with order_admin_tip1 when
        // BooleanConfig.isAdmin is true. All but add goods then check a role privilege code or a
        // client capability. A refusal shows a toast and leaves the sheet open; a row that goes
        // ahead dismisses it.
        final CommonTask mCommonTask = new CommonTask(mContext);
        View layout = View.inflate(mContext, R.layout.dialog_checkbill, null);
        final Holder holder = new ViewHolder(layout);
        // Created before the rows are looked up so every handler can capture it; show() comes
        // last, after all eight listeners are attached.
        final DialogPlus dialogPlus = showOnlyContentDialog(mContext, holder, Gravity.BOTTOM, null, null, null, null, false);
        LinearLayout liner_checkout = (LinearLayout) layout.findViewById(R.id.liner_checkout);
        LinearLayout liner_add_goods = (LinearLayout) layout.findViewById(R.id.liner_add_goods);
        LinearLayout liner_remove_goods = (LinearLayout) layout.findViewById(R.id.liner_remove_goods);
        LinearLayout liner_push_goods = (LinearLayout) layout.findViewById(R.id.liner_push_goods);
        LinearLayout liner_combine_seat = (LinearLayout) layout.findViewById(R.id.liner_combine_seat);
        LinearLayout liner_change_seat = (LinearLayout) layout.findViewById(R.id.liner_change_seat);
        LinearLayout liner_cross_goods = (LinearLayout) layout.findViewById(R.id.liner_cross_goods);
        LinearLayout liner_turn_seat = (LinearLayout) layout.findViewById(R.id.liner_turn_seat);

        //liner_checkout 结算
        liner_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row repeats this admin check first, so an admin account can open the sheet
                // but cannot run any action from it.
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                // Checkout needs the "jzsy" privilege code as RolePrivilegeUtil evaluates it.
                if (!RolePrivilegeUtil.hasPrivilege(mContext, "jzsy")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                    return;
                }
                CheckOutActivity.toCheckOutActivity((Activity) mContext, mSeatInfo);
                dialogPlus.dismiss();
            }
        });

        //liner_add_goods 加菜
        liner_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                // Adding goods has no privilege check beyond the admin test.
                ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
                dialogPlus.dismiss();
            }
        });

        //liner_remove_goods 退菜
        liner_remove_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                // Either "zs" or "tc" is enough; only a role holding neither code is refused.
                if (!RolePrivilegeUtil.hasPrivilege(mContext, "zs") && !RolePrivilegeUtil.hasPrivilege(mContext, "tc")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                    return;
                }
                RGoodListActivity.toRGoodListActivity((Activity) mContext, mSeatInfo);
                dialogPlus.dismiss();
            }
        });

        //liner_push_goods 催菜
        liner_push_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                // Push is gated twice. BooleanConfig.isWindows must be true, otherwise
                // android_not_support is shown. isCuiCaiSupport must then be true, otherwise
                // client4_not_support is shown. Both refusals keep the sheet open.
                if (BooleanConfig.isWindows(mContext)) {
                    if (BooleanConfig.isCuiCaiSupport(mContext)) {
                        long current = System.currentTimeMillis();
                        // The last push time is read per master id from preferences, defaulting to
                        // -1 when none is stored. A gap of 300000 ms (5 × 60 × 1000) or less shows
                        // push_time_error. For example, a stored time 120000 ms ago is refused. A
                        // time 360000 ms ago, or no stored time at all (current minus -1 is
                        // large), sends the push.
                        long sava_time = PreferenceUtils.getPrefLong(mContext, "push_goods_time" + userInfo.getMaster_id(), -1);
                        if (current != -1 && (current - sava_time) <= 5 * 60 * 1000) {
                            ToastUtil.showToast(mContext, R.string.push_time_error);
                        } else {
                            mCommonTask.pushFood(mSeatInfo.getSeatId(), "check_push_goods", mContext.getString(R.string.cuicai), true);
                        }
                        // Dismissed whether the push was sent or throttled, as long as the client
                        // capability check passed.
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.client4_not_support);
                    }

                } else {
                    ToastUtil.showToast(mContext, R.string.android_not_support);
                }
            }
        });

        //liner_combine_seat 并桌
        liner_combine_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                if (!RolePrivilegeUtil.hasPrivilege(mContext, "zwbt")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                    return;
                }
                // After the "zwbt" privilege check, passes 3, "2" and the seat id to CSeatActivity
                // as they stand.
                CSeatActivity.toCSeatActivity((Activity) mContext, 3, "2", mSeatInfo.getSeatId());
                dialogPlus.dismiss();
            }
        });

        //liner_change_seat 换桌
        liner_change_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                if (!RolePrivilegeUtil.hasPrivilege(mContext, "hz")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                    return;
                }
                // Requires the "hz" privilege; the SeatInfo is handed over unchanged.
                ChangeSeatActivity.toChangeSeatActivity((Activity) mContext, mSeatInfo);
                dialogPlus.dismiss();
            }
        });

        //liner_cross_goods 划菜
        liner_cross_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                // Same two-level gate as push: isWindows first, then isHuaCaiSupport, with
                // client3_not_support when the capability is missing. The sheet closes only after
                // the activity is started.
                if (BooleanConfig.isWindows(mContext)) {
                    if (BooleanConfig.isHuaCaiSupport(mContext)) {
                        CrossFoodActivity.toCrossFoodActivity((Activity) mContext, mSeatInfo);
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.client3_not_support);
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.android_not_support);
                }

            }
        });

        //liner_turn_seat 转台
        liner_turn_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)) {
                    ToastUtil.showToast(mContext, R.string.order_admin_tip1);
                    return;
                }
                if (BooleanConfig.isWindows(mContext)) {
                    if (BooleanConfig.isTurnTableSupport(mContext)) {
                        // Like marking goods but gated on isTurnTableSupport, and it also forwards
                        // the caller's backOrderGoodsIds along with the seat.
                        TurnTableActivity.toTurnTableActivity((Activity) mContext, mSeatInfo, backOrderGoodsIds);
                        dialogPlus.dismiss();
                    } else {
                        ToastUtil.showToast(mContext, R.string.client3_not_support);
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.android_not_support);
                }
            }
        });

        // Shown only after every row listener has been set.
        dialogPlus.show();
    }

}
