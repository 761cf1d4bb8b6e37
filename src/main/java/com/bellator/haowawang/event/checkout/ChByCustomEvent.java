/*
 * Settles a seat's bill by member card, or by card combined with cash, then closes the ordering
 * screens on success. checkOutByCustom follows the same steps as the cash checkout: a network
 * check, a progress dialog, a request keyed by a random task id, and a ResultInfo stored in the
 * host activity's channel map. BooleanConfig.IS_LAN chooses the transport. When it is set, a
 * NetTask sends the request and passes its reply to setChByCustom; otherwise a JSON message goes
 * through sendOutMessage, and setChByCustomOut handles the reply as the "event_receive_message"
 * event. Both handlers lead to dealCheckSuccess on success.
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
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChByCustomEvent extends BaseEvent {

    /**
     * Log tag, used when the outgoing message is logged.
     */
    private String tag = "ChByCustomEvent";
    /**
     * Host screen, used for dialogs, toasts, the login token, the channel map and the final
     * finish().
     */
    private BaseActivity activity;

    public ChByCustomEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }


    /**
     * @param unite_custom  会员卡号和 会员卡编号
     * @param unite_cash    现金
     * @param customPayId   会员卡 用户信息id
     */
    public void checkOutByCustom(String seat_id, final double realPrice, double wipePrice,
                                 String unite_custom, String unite_cash,
                                 String customPayId, String checkType, String order_id) {
        // With no network only a toast appears, and no request, dialog or channel-map entry is
        // made.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.showDialog(activity, "正在确认支付");
            // A fresh random UUID keys this request's ResultInfo and is sent as task_id, so each
            // checkout attempt gets its own entry.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            // The card-payment fields (customPayId, unite_custom, unite_cash) are passed through
            // exactly as the caller supplied them.
            params.putString("customPayId", customPayId);
            params.putString("unite_custom", unite_custom);
            params.putString("unite_cash", unite_cash);
            params.putString("seat_id", seat_id);
            // Prices go into the Bundle as decimal strings, so realPrice 120 becomes "120.0".
            params.putString("realPrice", "" + realPrice);
            params.putString("wipePrice", "" + wipePrice);
            // In the Bundle, checkType is the caller's value.
            params.putString("checkType", checkType);
            params.putString("task_id", taskId);
            params.putString("device_sid",
                    userinfo.getDevice_sn());
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("staff_id", userinfo.getId());
            params.putString("operate_from", "androidapp");
            params.putString("operate_staff_id", userinfo.getId());
            params.putString("operate_user_id",
                    userinfo.getOperate_user_id());
            params.putString("clearSeat", "1");

            // The login token goes only into the Bundle; the JSON message below carries no token.
            params.putString("token", BooleanConfig.getLoginToken(activity));
            params.putString("order_id", order_id);
            setParams(params);
            // setParams and setUrl store the request on the BaseEvent for the NetTask started in
            // the LAN branch.
            setUrl(UrlConfig.android_app_Order_seatCheckout);
            ResultInfo resultInfo = new ResultInfo();
            // The recorded URL is the checkout URL with "customPay" appended, while the request
            // itself targets the plain checkout URL.
            resultInfo.setUrl(UrlConfig.android_app_Order_seatCheckout + "customPay");
            resultInfo.setBundle(params);
            // The entry is stored before sending, so it is present when a reply arrives.
            activity.getChannelMap().put(taskId, resultInfo);
            if (BooleanConfig.IS_LAN) {

                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // LAN replies come straight here on the UI callback, not through the event
                        // bus.
                        setChByCustom(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        // A failed NetTask closes the dialog and shows the server's message.
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            } else {
                try {
                    // Builds the envelope {custom_content: {api, task_id, param, platform,
                    // action}}; prices stay JSON numbers here.
                    JSONObject json = new JSONObject();
                    json.put("api", "/android_app/Order/seatCheckout");
                    JSONObject paramsJs = new JSONObject();
                    paramsJs.put("customPayId", customPayId);
                    paramsJs.put("unite_custom", unite_custom);
                    paramsJs.put("unite_cash", unite_cash);
                    paramsJs.put("clearSeat", "1");
                    paramsJs.put("seat_id", seat_id);
                    paramsJs.put("realPrice", realPrice);
                    paramsJs.put("wipePrice", wipePrice);
                    // In the message path, checkType is the fixed string "unite".
                    paramsJs.put("checkType", "unite");

                    paramsJs.put("device_sid",
                            userinfo.getDevice_sn());
                    paramsJs.put("master_id", userinfo.getMaster_id());
                    paramsJs.put("staff_id", userinfo.getId());
                    paramsJs.put("operate_from", "androidapp");
                    paramsJs.put("operate_staff_id", userinfo.getId());
                    paramsJs.put("operate_user_id",
                            userinfo.getOperate_user_id());
                    paramsJs.put("order_id", order_id);
                    json.put("task_id", taskId);
                    json.put("param", paramsJs);
                    json.put("platform", "cmember");
                    json.put("action", "android.api");
                    JSONObject main = new JSONObject();
                    main.put("custom_content", json);
                    // The full outgoing message is logged before it is sent.
                    LogUtil.d(tag, "paramsXmpp:" + main.toString());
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
     * 局域网 获取结果
     */
    private void setChByCustom(Response response) {
        // On success the dialog is dismissed inside dealCheckSuccess; a failure dismisses it here.
        if (response.isSuccess()) {
            dealCheckSuccess();
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    /**
     * 广域网获取结果
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByCustomOut(Response response) {
        // The dialog is closed before branching, so it closes whether the payment succeeded or
        // not.
        DialogUtil.dismissDialog();
        if (response.isSuccess()) {
            dealCheckSuccess();
        } else {
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    /**
     * Finishes any open seat, checkout, add and call-center screen found through ActivityTack,
     * skipping the null ones, then the host activity. It also closes the dialog so the success
     * branch of setChByCustom is covered.
     */
    private void dealCheckSuccess() {
        DialogUtil.dismissDialog();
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
