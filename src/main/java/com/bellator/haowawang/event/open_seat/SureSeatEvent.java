/*
 * Opens a table for a chosen seat by sending a createOrder request, either as a LAN NetTask or as
 * a JSON message wrapped in custom_content, and handles the reply in setSureSeat. The request's
 * Bundle is kept in sureParams so that the reply handler can read back the seat id, mark and
 * number. On success, setSureSeat closes OpenSeatActivity if it is open. It then either notifies
 * the queue through PaiduiEvent when BooleanConfig.IS_PAIHAO is set, or records the order on the
 * activity's seatInfo and moves on to ElMenActivity.
 */
package com.bellator.haowawang.event.open_seat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.event.turntable.PaiduiEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;

import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SureSeatEvent extends BaseEvent {
    public static final String TAG = "SureSeatEvent";

    SureSeatActivity activity;

    /**
     * Set by sureSeat and read by setSureSeat, so sureSeat must run first; each call replaces it.
     */
    Bundle sureParams;

    PaiduiEvent paiduiEvent;

    public SureSeatEvent(SureSeatActivity activity) {
        super(activity);
        EventInjectUtil.inject(this);
        this.activity = activity;
        // Built on the same activity and used only when the seat was opened from a queue number.
        paiduiEvent = new PaiduiEvent(activity);
    }

    //确认开台
    public void sureSeat(SeatInfo seatInfo, String num, String mark) {
        // num is sent as "number" and later parsed with Integer.parseInt in setSureSeat, so it
        // must be a decimal string.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            //向码头发请求开台
            String taskId = UUID.randomUUID().toString();
            setProgressMsg("正在开台");
            DialogUtil.showDialog(activity, "正在开台");

            sureParams = new Bundle();
            sureParams.putString("number", num);
            sureParams.putString("master_id", userinfo.getMaster_id());
            sureParams.putString("seat_id", seatInfo.getSeatId());
            sureParams.putString("worker_num", userinfo.getWorker_num());
            sureParams.putString("mark", mark);
            sureParams.putString("task_id", taskId);
            sureParams.putString("from", "androidapp");
            // Only the LAN Bundle carries the login token; the message form carries device_sid and
            // staff_id instead.
            sureParams.putString("token", BooleanConfig.getLoginToken(activity));
            super.setUrl(UrlConfig.android_app_Seat_createOrder);
            super.setParams(sureParams);

            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Seat_createOrder);
            info.setBundle(sureParams);
            // Registered under the task id with the plain createOrder URL as its key.
            activity.getChannelMap().put(taskId, info);

            if (BooleanConfig.IS_LAN) {
                this.onEventOccured(new NetTask(activity) {
                    // 根据响应结果更新UI
                    public void doInUI(Response response, Integer transfer) {
                        Log.d(TAG, "response:" + response.jSON().toString());
                        setSureSeat(response);
                    }

                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/createOrder");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("number", num);
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("seat_id", seatInfo.getSeatId());
                    paramJson.put("from", "androidapp");
                    paramJson.put("worker_num", userinfo.getWorker_num());
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("staff_id", userinfo.getId());
                    paramJson.put("mark", mark);
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    DialogUtil.dismissDialog();
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * 开台
     * @param response
     */
    @SuppressWarnings("unchecked")
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSureSeat(Response response) {

        LogUtil.d(TAG, "setSureSeat:" + response.result);
        if (response.success) {
            // Closes the seat-list screen if it is still on the activity stack; the lookup gives
            // null when it is not.
            Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
            if (openSeatActivity != null)openSeatActivity.finish();
            if (BooleanConfig.IS_PAIHAO == true) {  // 如果是点击排号过来开台，则通知排队
                // The flag is cleared before notifying, so a later opening that was not started
                // from a queue number takes the ordering branch.
                BooleanConfig.IS_PAIHAO = false;
                try {
                    // Passes Config.item_id, the seat_id stored in sureParams and the staff id; a
                    // JSONException is only printed.
                    paiduiEvent.paiHaoOpenseat(Config.item_id, sureParams.getString("seat_id"), userinfo.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { // 如果不是点击排号过来开台，则直接跳到点餐页面
                activity.seatInfo.setOrderMark(sureParams.getString("mark"));
                // Read back from the stored request with a default of "0": "4" gives 4, while a
                // non-numeric value throws NumberFormatException here.
                activity.seatInfo.setOrderNum(Integer.parseInt(sureParams.getString("number", "0")));
                // order_id comes from the reply's data and is an empty string if missing.
                activity.seatInfo.setOrderId(response.jSONFromData().optString("order_id",""));
                Toast.makeText(activity,"开台成功，开始点餐",Toast.LENGTH_SHORT).show();
                ElMenActivity.toElMenActivity(activity,activity.seatInfo);
                activity.finish();
            }
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }


        // Closes the dialog opened in sureSeat after both success and failure, unless an exception
        // escapes first.
        DialogUtil.dismissDialog();

    }
}
