/*
 * Settles a seat's bill as a cash payment and, on success, closes the ordering screens.
 * checkOutByCash first checks the network and shows a progress dialog. It then builds the request
 * and records a ResultInfo in the host activity's channel map under a random task id. When
 * BooleanConfig.IS_LAN is set, the request goes out as a NetTask; otherwise it is sent as a JSON
 * message through sendOutMessage. Either way the reply ends in setChByCash: the NetTask calls it
 * from doInUI, and the message path reaches it through the "event_receive_message" event.
 */
package com.bellator.haowawang.event.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.callcenter.CallCenterActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChByCashEvent extends BaseEvent {

    public static final String TAG = "ChByCashEvent";
    /**
     * Holds the realPrice of the most recent cash checkout request; it is overwritten on each
     * send.
     */
    private double cashMoney = 0;
    /**
     * Host screen, used for dialogs, toasts, the login token, the channel map and the final
     * finish().
     */
    BaseActivity activity;

    public ChByCashEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // Passed to the event injector so the @OnEvent handler below is wired to this instance.
        EventInjectUtil.inject(this);
    }

    /**
     * 现金支付
     */
    public void checkOutByCash(String seat_id, double realPrice, double wipePrice, String order_id) {
        // With no network only a toast appears: no dialog is shown, no task id is made and nothing
        // is recorded or sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.showDialog(activity, "正在确认支付");
            cashMoney = realPrice;
            // A fresh random UUID keys this request's ResultInfo in the channel map and is sent as
            // task_id.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("seat_id", seat_id);
            // Prices go into the Bundle as decimal strings, so realPrice 58.5 becomes "58.5" and
            // 100 becomes "100.0".
            params.putString("realPrice", "" + realPrice);
            params.putString("wipePrice", "" + wipePrice);
            params.putString("checkType", "cash");
            params.putString("task_id", taskId);
            params.putString("device_sid",
                    userinfo.getDevice_sn());
            params.putString("master_id", userinfo.getMaster_id());

            params.putString("clearSeat", "1");
            params.putString("operate_from", "androidapp");
            params.putString("operate_staff_id", userinfo.getId());
            params.putString("operate_user_id", userinfo.getOperate_user_id());
            params.putString("token", BooleanConfig.getLoginToken(activity));
            params.putString("order_id", order_id);
            // setParams and setUrl store the request on the BaseEvent, and the LAN NetTask started
            // below uses them.
            setParams(params);
            setUrl(UrlConfig.android_app_Order_seatCheckout);
            ResultInfo resultInfo = new ResultInfo();
            // The recorded URL is the checkout URL with "cashPay" appended, while the request
            // itself targets the plain checkout URL.
            resultInfo.setUrl(UrlConfig.android_app_Order_seatCheckout + "cashPay");
            resultInfo.setBundle(params);
            // The entry is stored before either send starts, so it already exists when any reply
            // comes back.
            activity.getChannelMap().put(taskId, resultInfo);
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setChByCash(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        // A failed NetTask closes the dialog and shows the server's message;
                        // setChByCash is not called in that case.
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }

                });
            } else {
                try {
                    // Builds the envelope {custom_content: {api, task_id, param, platform,
                    // action}}. Unlike the Bundle, prices stay JSON numbers here, and no token is
                    // added.
                    JSONObject json = new JSONObject();
                    json.put("api", "/android_app/Order/seatCheckout");
                    JSONObject paramsJs = new JSONObject();
                    paramsJs.put("seat_id", seat_id);
                    paramsJs.put("realPrice", realPrice);
                    paramsJs.put("wipePrice", wipePrice);
                    paramsJs.put("checkType", "cash");

                    paramsJs.put("device_sid",
                            userinfo.getDevice_sn());
                    paramsJs.put("master_id", userinfo.getMaster_id());
                    paramsJs.put("staff_id", userinfo.getId());
                    paramsJs.put("operate_from", "androidapp");
                    paramsJs.put("operate_staff_id", userinfo.getId());
                    paramsJs.put("operate_user_id", userinfo.getOperate_user_id());
                    paramsJs.put("clearSeat", "1");
                    paramsJs.put("order_id", order_id);
                    json.put("task_id", taskId);
                    json.put("param", paramsJs);
                    json.put("platform", "cmember");
                    json.put("action", "android.api");
                    JSONObject main = new JSONObject();
                    main.put("custom_content", json);
                    sendOutMessage(main.toString());
                } catch (JSONException e) {
                    // If building the JSON fails, the dialog is closed and nothing is sent.
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 处理结账返回结果
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByCash(Response response) {
        // Handles replies from both transports. The dialog is closed before branching, so it
        // closes on success and failure alike; a failure shows the response message as a toast.
        LogUtil.d(TAG, "setChByCash:" + response.result);
        DialogUtil.dismissDialog();
        if (response.isSuccess()) {
            dealCheckSuccess();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up each of four screen classes in ActivityTack and finishes the instance it finds; a
     * screen that is not open comes back null and is skipped.
     */
    private void dealCheckSuccess() {
        ToastUtil.showToast(activity, "支付成功");
        Activity mOpenSeatActivity = ActivityTack.getInstanse()
                .getActivityByClass(OpenSeatActivity.class);
        if (mOpenSeatActivity != null) {
            mOpenSeatActivity.finish();
        }
        Activity mCheckOutActivity = ActivityTack.getInstanse()
                .getActivityByClass(CheckOutActivity.class);
        if (mCheckOutActivity != null) {
            mCheckOutActivity.finish();
        }
        Activity mCheckAddActivity = ActivityTack.getInstanse()
                .getActivityByClass(CheckAddActivity.class);
        if (mCheckAddActivity != null) {
            mCheckAddActivity.finish();
        }
        Activity mCallCenterActivity = ActivityTack.getInstanse()
                .getActivityByClass(CallCenterActivity.class);
        if (mCallCenterActivity != null) {
            mCallCenterActivity.finish();
        }
        // The host activity is finished last, after the other screens.
        activity.finish();
    }
}
