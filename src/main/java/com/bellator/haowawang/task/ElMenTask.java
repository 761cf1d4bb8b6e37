/*
 * Fetches a seat's checkout detail and updates order weights. When IS_LAN is set it calls HTTP
 * directly in the background; otherwise it sends a message through BaseTask and waits for the
 * reply event. Both message paths register their task id under a fixed url plus the suffix
 * elemtask and pass no bundle. Their OnEvent handlers receive every incoming message and keep only
 * replies whose stored url matches. Both paths end in a helper that fires checkout_detail or
 * revise_weight on the event bus unless the activity has finished.
 */
package com.bellator.haowawang.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;

public class ElMenTask extends BaseTask {

    private String tag = "ElMenTask";

    public ElMenTask(Context context) {
        super(context);
    }

    /**
     * 获取账单详情
     *
     * @param seatId 座位id
     */
    public void getCheckOutDetail(String seatId, String orderId) {
        // Does nothing when offline, with no toast; the HTTP path passes view mode one, matching
        // the message path.
        if (NetworkUtils.isNetworkAvailable()) {
            if (BooleanConfig.IS_LAN) {
                TaskUtils.executeAsyncTask(new CheckOutDetailTask(), seatId, orderId, "one");
            } else {
                getCheckOutDetailOut(seatId, orderId);
            }
        }
    }

    //局域网和外网发送modedata
    private void getCheckOutDetailOut(String seatId, String orderId) {
        String taskId = UUID.randomUUID().toString();
        //参数字段
        JSONObject paramJson = getBaseParamJsonObject();
        paramJson.put("seat_id", seatId);//座位的id
        paramJson.put("view_mode", "one");//查看模式
        // A null or empty order id is sent as an empty string.
        paramJson.put("order_id", StringUtils.isEmpty(orderId) ? "" : orderId);//订单id
        JSONObject paramsXmpp = new JSONObject();
        JSONObject msgJson = getBaseJsonObject(taskId, "/android_app/Order/seatOrderView", paramJson);
        paramsXmpp.put("custom_content", msgJson);
        // The stored url is the fixed key that handleCheckOutDetailOut checks, and no dialog is
        // shown; with no bundle, the BaseTask return handlers, which need one, do not take this
        // reply.
        outMessageSend(false, UrlConfig.android_app_Order_seatOrderView + "elemtask", paramsXmpp.toString(), taskId, null);
    }

    /**
     * 处理账单详情返回
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCheckOutDetailOut(Response response) {
        // Only replies registered under android_app_Order_seatOrderView + "elemtask" are handled,
        // the key set in getCheckOutDetailOut.
        if (StringUtils.isEmpty(response.getTaskId()) || !Config.allChannelMap.containsKey(response.getTaskId())
                || !(UrlConfig.android_app_Order_seatOrderView + "elemtask").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            return;
        }
        // Closes any dialog still open before forwarding the result or toasting the failure.
        DialogUtil.dismissDialog();
        if (response.success) {
            handleCheckOutDetail(response.result);
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
        Config.allChannelMap.remove(response.getTaskId());
    }

    private void handleCheckOutDetail(String s) {
        // mContext is cast to an Activity; results that arrive after it has finished are dropped.
        if (CommonUtils.isActivityFinished((Activity) mContext)) return;
        LogUtil.d(tag, "handleCheckOutDetail:" + s);
        eventBus.fireEvent("checkout_detail", s);
    }


    /**
     * 修改称重
     *
     * @param json 上传商品的json(称重为0)
     */
    public void updateWeightZero(String json) {
        // In LAN mode the upload runs as a background HTTP call with its own dialog; otherwise it
        // is sent as a message.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new UpdateWeightTask(), json);
        } else {
            try {
                sendWorkManUpdateWeight(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理修改称重
     */
    private void handleUpdateCheckWeight(String s) {
        if (CommonUtils.isActivityFinished((Activity) mContext)) return;
        LogUtil.d(tag, "handleUpdateCheckWeight:" + s);
        eventBus.fireEvent("revise_weight", s);
    }

    /**
     * The parameters are built by hand and lack the operate and from fields of
     * getBaseParamJsonObject; order_data holds the json string as given.
     */
    private void sendWorkManUpdateWeight(String json) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/OrderCheckout/updateCOrderGoodsWeight");
        JSONObject paramJson = new JSONObject();
        paramJson.put("device_sid", userInfo.getDevice_sn());
        paramJson.put("master_id", userInfo.getMaster_id());
        paramJson.put("staff_id", userInfo.getId());
        paramJson.put("order_data", json);
        msgJson.put("task_id", taskId);
        msgJson.put("param", paramJson);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        // Shows the default loading dialog; handleUpdateCheckWeightWorkMan matches the reply
        // through this url key.
        outMessageSend(true, UrlConfig.URL_WEIGHT_REVISE + "elemtask", paramsXmpp.toString(), taskId, null);
    }

    //服务端返回修改称重 data
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleUpdateCheckWeightWorkMan(Response response) {
        // Unlike handleCheckOutDetailOut, a reply with no task id closes the dialog and toasts its
        // message here, even if that reply belongs to another request.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
            return;
        }
        if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_WEIGHT_REVISE + "elemtask").equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            LogUtil.e(tag, "handleUpdateCheckWeightWorkMan:" + response.result);
            DialogUtil.dismissDialog();
            if (response.success) {
                handleUpdateCheckWeight(response.result);
            } else {
                ToastUtil.showToast(mContext, response.getMsg());
            }
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    class UpdateWeightTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "修改中");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the returned string is handed to onPostExecute on the UI
            // thread.
            return OkHttpUtilUsage.updateCheckWeight(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(s))
                handleUpdateCheckWeight(s);
        }
    }

    class CheckOutDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params hold seat id, order id and view mode, in the order getCheckOutDetail passes
            // them.
            return OkHttpUtilUsage.getCheckoutDetail(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty or null result fires nothing.
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(s))
                handleCheckOutDetail(s);
        }
    }
}
