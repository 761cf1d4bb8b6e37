/*
 * Runs reservation requests (order list, cancel, open a seat) for the hosting activity over one of
 * two routes, chosen by BooleanConfig.IS_LAN. On the LAN route an AsyncTask makes a direct
 * OkHttpUtilUsage call off the UI thread. On the other route a JSON message is built under
 * "custom_content" and passed to outMessageSend with a random task id. Replies on that route come
 * back as "event_receive_message" events, and each of the three handlers acts only on task ids
 * that Config.allChannelMap maps to its own URL constant. Both routes end in the same
 * handleReServe* method, which parses the result and calls back into ReserveActivity or
 * SureSeatActivity.
 */
package com.bellator.haowawang.event.reserve;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.activity.home.reserve.ReserveActivity;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.reserve.ReserveListBean;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

public class ReserveEvent extends BaseEvent {

    /**
     * Log tag used for every LogUtil call here, inner tasks included.
     */
    private String tag = "ReserveEvent";
    /**
     * Kept as the concrete screen so the result handlers can test its type and cast it to call
     * screen-specific callbacks.
     */
    private BaseActivity activity;

    public ReserveEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    //获取预约订单列表
    public void getReserveOrderList(boolean hasDialog, String page, String limit, String active,
                                    String s_time, String e_time, String keyword) {
        // The LAN route adds userinfo.getId() as a seventh argument; the message route instead
        // puts it into the payload as staff_id.
        if (BooleanConfig.IS_LAN) {
            // The order of these varargs must match the params indexes read in
            // ReserveOrderListTask.doInBackground.
            new ReserveOrderListTask(hasDialog).execute(page, limit, active, s_time, e_time, keyword,
                    userinfo.getId());
        } else {
            reserveOrderListOut(hasDialog, page, limit, active, s_time, e_time, keyword);
        }
    }

    public void reserveOrderListOut(boolean hasDialog, String page, String limit, String active,
                                    String s_time, String e_time, String keyword) {
        // The dialog is shown only on request, but handleReserveListOut dismisses it for every
        // matching reply either way.
        if (hasDialog) {
            DialogUtil.showDialog(activity, R.string.loading);
        }
        // The reply handlers identify this request by this id, which must be a key in
        // Config.allChannelMap whose entry holds the URL passed below.
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        // "api" names the server endpoint, and the request fields go in a nested "param" object.
        // master_id and staff_id come from the logged-in userinfo.
        msgJson.put("api", "/android_app/Reservation/reservationOrderLlist");
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        paramJson.put("active", active);
        paramJson.put("s_time", s_time);
        paramJson.put("e_time", e_time);
        paramJson.put("keyword", keyword);
        paramJson.put("staff_id", userinfo.getId());

        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        // The whole message is wrapped under "custom_content" and sent as a serialized string.
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        LogUtil.d(tag, "paramsXmpp:" + paramsXmpp.toString());

        // handleReserveListOut compares this URL constant against the map entry to pick out the
        // reply.
        outMessageSend(hasDialog, UrlConfig.URL_RESERVE_ORDERLIST, paramsXmpp.toString(), taskId);
    }

    /**
     * Every handler subscribed to this event name receives each incoming message, so each one
     * filters by task id and URL.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveListOut(Response response) {
        // A message with no task id is reported here only; the cancel and open handlers just
        // dismiss the dialog, so the user sees a single toast.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            // Ids that are not in the map, or that map to another URL, are left for the other
            // handlers.
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_RESERVE_ORDERLIST.equals(Config.allChannelMap.get(response.getTaskId
                        ()).getUrl())) {
                    LogUtil.d(tag, "handleReserveListOut:" + response.result);
                    DialogUtil.dismissDialog();
                    // success covers the transport reply only; the payload carries its own result
                    // flag, which handleReServeList checks.
                    if (response.success) {
                        handleReServeList(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    // Removing the entry after handling means a repeated reply with the same id is
                    // ignored.
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }

        }

    }

    public void handleReServeList(String result) {
        // The reply can arrive after the screen is closed, so finished activities get no callback.
        if (!CommonUtils.isActivityFinished(activity)) {
            ReserveListBean mReserveListBean = FastJsonUtil.model(result, ReserveListBean.class);
            // Any other activity type parses the list and then does nothing with it.
            if (activity instanceof ReserveActivity) {
                ReserveActivity mReserveActivity = (ReserveActivity) activity;
                if (mReserveListBean.isResult()) {
                    mReserveActivity.setReserveListData(mReserveListBean);
                } else {
                    mReserveActivity.setReserveFailed(mReserveListBean.getMsg());
                }
            }
        }
    }

    //取消预约订单
    public void cancelReserveOrder(String id, String cancel_reason, String operator) {
        if (BooleanConfig.IS_LAN) {
            // Arguments are read back as params[0..2] in ReserveOrderCanelTask.doInBackground, so
            // their order matters.
            new ReserveOrderCanelTask().execute(id, cancel_reason, operator);
        } else {
            cancelReserveOrderOut(id, cancel_reason, operator);
        }
    }

    private void cancelReserveOrderOut(String id, String cancel_reason, String operator) {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Reservation/cancelReservationOrder");
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("id", id);
        paramJson.put("cancel_reason", cancel_reason);
        paramJson.put("operator", operator);
        paramJson.put("staff_id", userinfo.getId());

        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        LogUtil.d(tag, "paramsXmpp:" + paramsXmpp.toString());

        // The first argument is true, but no dialog is shown in this method itself, unlike the
        // list request.
        outMessageSend(true, UrlConfig.URL_RESERVE_CANCLE, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveCancleOut(Response response) {
        // The toast for messages without a task id is left to handleReserveListOut so it is not
        // shown twice.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleReserveListOut提示
        } else {
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_RESERVE_CANCLE.equals(Config.allChannelMap.get(response.getTaskId
                        ()).getUrl())) {
                    LogUtil.d(tag, "handleReserveCancleOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleReServeCancel(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    // Drops the map entry so this reply is handled only once.
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }

    }


    private void handleReServeCancel(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            // A failure message is shown on any activity, but on success only ReserveActivity is
            // notified.
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            if (bean.isResult()) {
                if (activity instanceof ReserveActivity) {
                    ReserveActivity mReserveActivity = (ReserveActivity) activity;
                    mReserveActivity.dealCancelReserve();
                }
            } else {
                ToastUtil.showToast(activity, bean.getMsg());
            }
        }
    }

    //开席预约订单
    public void openReserveOrder(String reservation_id, String seat_id) {
        // The LAN task reads worker_num from userinfo itself, so only the reservation and seat ids
        // are passed.
        if (BooleanConfig.IS_LAN) {
            new ReserveOrderOpenTask().execute(reservation_id, seat_id);
        } else {
            openReserveOrderOut(reservation_id, seat_id);
        }
    }

    /**
     * Unlike cancel and list, this payload also carries the user's worker_num.
     */
    private void openReserveOrderOut(String reservation_id, String seat_id) {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Seat/createReservationOrder");
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("reservation_id", reservation_id);
        // The server receives the worker number alongside staff_id.
        paramJson.put("worker_num", userinfo.getWorker_num());
        paramJson.put("seat_id", seat_id);
        paramJson.put("staff_id", userinfo.getId());

        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        LogUtil.d(tag, "paramsXmpp:" + paramsXmpp.toString());

        // handleReserveOpenOut matches on URL_RESERVE_OPENSEAT to claim this reply.
        outMessageSend(true, UrlConfig.URL_RESERVE_OPENSEAT, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleReserveOpenOut(Response response) {
        // Only dismisses the dialog here; handleReserveListOut shows the message.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleReserveListOut提示
        } else {
            // Filters on the open-seat URL so list and cancel replies are skipped.
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_RESERVE_OPENSEAT.equals(Config.allChannelMap.get(response.getTaskId
                        ()).getUrl())) {
                    LogUtil.d(tag, "handleReserveOpenOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleReServeOpen(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    // Removed after handling so the same task id is never processed twice.
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }

    }

    private void handleReServeOpen(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            if (bean.isResult()) {
                // ReserveActivity gets dealOpenReserve(false) plus the server message as a toast.
                // SureSeatActivity is told through reserveOpenSeat and gets no toast.
                if (activity instanceof ReserveActivity) {
                    ((ReserveActivity) activity).dealOpenReserve(false);
                    ToastUtil.showToast(activity, bean.getMsg());
                } else if (activity instanceof SureSeatActivity) {
                    SureSeatActivity mSureSeatActivity = (SureSeatActivity) activity;
                    mSureSeatActivity.reserveOpenSeat();
                }
            } else {
                ToastUtil.showToast(activity, bean.getMsg());
            }
        }
    }

    /**
     * 开启预约位等单
     */
    class ReserveOrderOpenTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the request, so the dialog is always shown for this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, and the worker number is read from userinfo at that point.
            return OkHttpUtilUsage.openReserveOrder(params[0], params[1], userinfo.getWorker_num());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "ReserveOrderOpenTask:" + result);
            DialogUtil.dismissDialog();
            // An empty result only dismisses the dialog, with no message to the user.
            if (!StringUtils.isEmpty(result)) {
                handleReServeOpen(result);
            }
        }
    }

    /**
     * 取消预约位等单
     */
    class ReserveOrderCanelTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unconditional dialog, dismissed in onPostExecute whatever the result.
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0..2] are id, cancel_reason and operator, in the order cancelReserveOrder
            // passed them.
            return OkHttpUtilUsage.cancelReserveOrder(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "ReserveOrderCanelTask:" + result);
            DialogUtil.dismissDialog();
            // An empty result means nothing to parse, so the user gets no feedback.
            if (!StringUtils.isEmpty(result)) {
                handleReServeCancel(result);
            }
        }
    }


    /**
     * 预约订单列表
     */
    class ReserveOrderListTask extends AsyncTask<String, Void, String> {
        /**
         * Decides whether onPreExecute shows the loading dialog. onPostExecute dismisses it either
         * way.
         */
        boolean hasDialog;

        public ReserveOrderListTask(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (hasDialog) {
                DialogUtil.showDialog(activity, R.string.loading);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Indexes 0 to 6 are page, limit, active, s_time, e_time, keyword and the staff id
            // appended by getReserveOrderList.
            return OkHttpUtilUsage.getReserveOrderList(params[0], params[1], params[2], params[3],
                    params[4], params[5], params[6]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "result:" + result);
            DialogUtil.dismissDialog();
            // A non-empty result goes through the same parsing as the message route, so
            // ReserveActivity is handled the same way on both routes.
            if (!StringUtils.isEmpty(result)) {
                handleReServeList(result);
            }
        }
    }

}
