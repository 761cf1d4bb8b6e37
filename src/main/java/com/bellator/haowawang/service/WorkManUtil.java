/*
 * Keeps one WebSocket session to the push server for the logged-in staff user. It connects, sends
 * a login frame, and once a success receipt arrives it starts a 30-second heartbeat; a 5-second
 * reply timeout on each ping tears the socket down and reconnects. Every outgoing frame ends with
 * "<separator>", and every incoming text frame is split on it and routed by message_type and
 * content action to event-bus events or to local or WPOS notifications. Connection, login and
 * logout state live in static BooleanConfig flags that the socket callbacks, heartbeat and send
 * paths all read and write. One Handler carries the reconnect, heartbeat, ping-timeout and
 * send-timeout runnables.
 */
package com.bellator.haowawang.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.codebutler.android_websockets.WebSocketClient;
import com.jalrarix.wopensdk.tools.WPosOpenRequest;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.callcenter.CallCenterActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.PushData;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.callcenter.NotifyBean;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.reserve.ReserveNofifyBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.workman.send.LoginBean;
import com.bellator.haowawang.data.workman.send.OnlineBean;
import com.bellator.haowawang.data.workman.send.PingBean;
import com.bellator.haowawang.data.workman.send.PingResultBean;
import com.bellator.haowawang.receiver.ScreenStatusReceiver;
import com.bellator.haowawang.util.AlertUtils;
import com.bellator.haowawang.util.ByteUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.NotifyUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.network.NetCheckUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained through getInstance; the static instance lives until logout clears it, and the next
 * getInstance then builds a freshly injected one.
 */
public class WorkManUtil {
    public static final String TAG = "WorkManUtil";
    /**
     * Milliseconds (20 s) that sendToast waits before firing a timeout failure for a sent request.
     */
    public final static long delayTime = 20 * 1000;
    /**
     * workmanConnect replaces it with a new client when the flags show no connection or no login,
     * and a failed pong and logout set it to null. Each send method checks it for null and writes
     * nothing when it is.
     */
    private WebSocketClient client;
    private Context mContext;
    private UserInfo userInfo;
    /**
     * Written by sendToast and parsed by delayRun; it holds the task id of the latest timed
     * request only.
     */
    private String errorjson;
    private String pingError;
    /**
     * start is stamped when a message is sent and end when any text frame arrives.
     */
    private long start;
    private long end;
    private long distance;
    @Inject
    private EventBus bus;
    private static WorkManUtil mWorkManUtil;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * every posted runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Non-null only while the heartbeat runs; startWorkPing registers it once and stopWorkPing
     * unregisters and clears it, so the pair can repeat without double registration.
     */
    private ScreenStatusReceiver screenStatusReceiver;
    /**
     * 发送消息超时任务
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // Fires the timeout as a failed Response on the same event that real replies use, so
            // listeners handle both outcomes in one place.
            Response response = new Response(errorjson);
            response.success = false;
            bus.fireEvent("event_receive_message", response);
        }
    };
    /**
     * 重连任务
     */
    private Runnable delayConnect = new Runnable() {
        @Override
        public void run() {
            // Posted 1 second after an onError unless logged out; workmanConnect decides from the
            // flags whether a new client is needed.
            workmanConnect();
        }
    };
    /**
     * 发送ping任务
     */
    private Runnable delayPing = new Runnable() {
        @Override
        public void run() {
            // Reposts itself, so after startWorkPing a ping goes out every 30 seconds until
            // stopWorkPing or logout removes it. ping sends nothing while offline or logged out,
            // but the loop keeps running.
            ping();
            mHandler.postDelayed(this, 30 * 1000);
        }
    };
    /**
     * 接收pong超时任务
     */
    private Runnable delayPingFailed = new Runnable() {
        @Override
        public void run() {
            // Builds the same failed pong receipt a server would send, so a timeout goes through
            // the teardown-and-reconnect branch in workmanHandleMessage.
            PingResultBean bean = new PingResultBean();
            bean.setMessage_type("receipt");
            bean.setStatus("failed");
            PingResultBean.ContentBean cBean = new PingResultBean.ContentBean();
            cBean.setDescribe("ping超时");
            cBean.setAction("pong");
            bean.setContent(cBean);
            pingError = FastJsonUtil.toJsonString(bean);
            LogUtil.d(TAG, "pingError:" + pingError);
            workmanHandleMessage(pingError);
        }
    };

    private WorkManUtil(Context context) {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = context;
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
    }

    /**
     * Lazily creates the singleton; only the context passed on the first call is kept until logout
     * resets the instance.
     */
    public static WorkManUtil getInstance(Context context) {
        if (mWorkManUtil == null) {
            mWorkManUtil = new WorkManUtil(context);
        }
        return mWorkManUtil;
    }

    /**
     * Builds the get_online request asking which clients sit in this merchant's server group. The
     * group name chosen here must match the key read back in the get_online branch of
     * workmanHandleMessage.
     */
    public String getOnlineData() {
        OnlineBean online = new OnlineBean();
        OnlineBean.ValueBean mValueBean = new OnlineBean.ValueBean();
        mValueBean.setType("group");
        mValueBean.setTaskId(UUID.randomUUID().toString());
        List<String> values = new ArrayList<>();
        if (BooleanConfig.isWindows(mContext)) {
            // String.compareTo is lexicographic. For version "1.5.0" the first difference is '5'
            // against '4', giving a positive result, so master_id 12 asks for
            // "merchant_12_window_server_master"; a negative result asks for
            // "group_c_merchant_12".
            int ret = userInfo.getVersion().compareTo("1.4.7");
            if (ret >= 0) {
                values.add("merchant_" + userInfo.getMaster_id() + "_window_server_master");
            } else {
                values.add("group_c_merchant_" + userInfo.getMaster_id());
            }
        } else {
            values.add("group_c_merchant_" + userInfo.getMaster_id());
        }
        mValueBean.setValue(values);
        online.setAction("get_online");
        // Timestamps go out in whole seconds, e.g. 12345678 ms becomes 12345.
        online.setTimestamp(System.currentTimeMillis() / 1000);
        online.setToken(userInfo.getToken());
        online.setValue(mValueBean);
        return FastJsonUtil.toJsonString(online);
    }


    /**
     * Runs through the event bus off the UI thread. The answer comes back later as
     * event_receive_workman_online once the server's get_online receipt is handled.
     */
    @OnEvent(name = "event_send_workman_online", onBefore = true, ui = false)
    public void checkPcWorkManOnline() {
        Log.d(TAG, "checkWorkManOnline");
        try {
            workManSendCheckNet(getOnlineData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login frame. It first rereads user info from preferences, which also refreshes
     * the field that ping and the online check use afterwards.
     */
    public String getLoginData() {
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
        LoginBean mLoginBean = new LoginBean();
        mLoginBean.setToken(userInfo.getToken());
        mLoginBean.setAction("login");
        mLoginBean.setTimestamp(System.currentTimeMillis() / 1000);
        LoginBean.ValueBean mValueBean = new LoginBean.ValueBean();
        mValueBean.setTaskId(UUID.randomUUID().toString());
        mValueBean.setAlias_name("haoxiaoer");
        LoginBean.ValueBean.ConfigBean mConfigBean = new LoginBean.ValueBean.ConfigBean();
        LoginBean.ValueBean.ConfigBean.NoticeBean mNoticeBean = new LoginBean.ValueBean.ConfigBean.NoticeBean();
        String[] login;
        String[] group;
        if (BooleanConfig.isWindows(mContext)) {
            int ret = userInfo.getVersion().compareTo("1.4.7");
            if (ret >= 0) {
                // With master_id 12, id 34 and a qualifying version on Windows, the names are
                // "merchant_12_client" and "merchant_12_client_android_34"; otherwise the single
                // name is "group_c_client_staff_id_34". The notice login list and the group list
                // always hold the same names.
                login = new String[]{"merchant_" + userInfo.getMaster_id() + "_client", "merchant_" + userInfo.getMaster_id() + "_client_android_" + userInfo.getId()};
                group = new String[]{"merchant_" + userInfo.getMaster_id() + "_client", "merchant_" + userInfo.getMaster_id() + "_client_android_" + userInfo.getId()};
            } else {
                login = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
                group = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
            }
        } else {
            login = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
            group = new String[]{"group_c_client_staff_id_" + userInfo.getId()};
        }
        mNoticeBean.setLogin(Arrays.asList(login));
        mConfigBean.setNotice(mNoticeBean);
        mValueBean.setConfig(mConfigBean);
        mValueBean.setGroup(Arrays.asList(group));
        String[] other = new String[]{};
        mValueBean.setOther(Arrays.asList(other));
        mLoginBean.setValue(mValueBean);
        return FastJsonUtil.toJsonString(mLoginBean);
    }


    /**
     * Hands the frame to workManSendLogin, which writes nothing if no client exists, so this only
     * works once workmanConnect has created one, as onConnect does.
     */
    public void workmanLogin(String logindata) {
        try {
            workManSendLogin(logindata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and connects a new client only when none exists or the connected or logged-in flag
     * is false. With a client present and both flags set, a call does nothing, so a queued
     * reconnect does not open a second socket.
     */
    public void workmanConnect() {
        if (client == null || !BooleanConfig.isWorkManConnected || !BooleanConfig.isWorkManLogin) {
            client = new WebSocketClient(URI.create("ws://" + UrlConfig.WORKMAN_URL), new WebSocketClient.Listener() {
                @Override
                public void onConnect() {
                    LogUtil.d(TAG, "Connected!");
                    BooleanConfig.isWorkManConnected = true;
                    // Login is sent only while the flag says the session is not logged in yet.
                    if (!BooleanConfig.isWorkManLogin) {
                        workmanLogin(getLoginData());
                    }
                }

                @Override
                public void onMessage(String message) {
                    LogUtil.d(TAG, "onMessage:" + message);
                    // Marks the arrival time of every text frame; empty frames are then skipped
                    // before parsing.
                    end = System.currentTimeMillis();
                    if (!StringUtils.isEmpty(message)) {
                        workmanHandleMessage(message);
                    }
                }

                @Override
                public void onMessage(byte[] data) {
                    // Binary frames are only logged as hex; all protocol handling uses text
                    // frames.
                    LogUtil.d(TAG, "byte message:" + ByteUtils.getHex(data));
                }

                @Override
                public void onDisconnect(int code, String reason) {
                    LogUtil.d(TAG, "Disconnected:" + code + "|reason:" + reason);
                    // This path changes no flags and schedules no reconnect; only onError and a
                    // failed pong do.
                    workmanHandleDeviceOffLine(code, reason);
                }

                @Override
                public void onError(Exception error) {
                    LogUtil.d(TAG, "Error!" + error.getMessage());
                    // Clearing both flags makes the next workmanConnect build a new client. The
                    // retry is skipped after logout, which sets isWorkManLogout.
                    BooleanConfig.isWorkManConnected = false;
                    BooleanConfig.isWorkManLogin = false;
                    if (!BooleanConfig.isWorkManLogout) {
                        LogUtil.d(TAG, "workman重连");
                        mHandler.postDelayed(delayConnect, 1000);
                    }
                }
            }, null);
            client.connect();
        }
    }

    /**
     * 设备掉线
     */
    protected void workmanHandleDeviceOffLine(int code, String reason) {
    }

    /**
     * Synchronized because both the socket listener and the ping-timeout runnable call it. Each
     * "<separator>" segment is parsed on its own, so a malformed segment is logged and the loop
     * continues with the next.
     */
    public synchronized void workmanHandleMessage(String message) {
        String messages[] = message.split("<separator>");
        for (String msg : messages) {
            try {
                JSONObject json = new JSONObject(msg);
                String status = json.optString("status");
                String message_type = json.optString("message_type");
                // Receipts answer this client's own requests (login, say, pong, get_online);
                // status sits at the top level and action inside content.
                if ("receipt".equalsIgnoreCase(message_type)) {
                    Response response = new Response();
                    JSONObject content = json.optJSONObject("content");
                    if (content != null) {
                        String action = content.optString("action");
                        if ("login".equalsIgnoreCase(action)) {
                            String describe = content.optString("describe");
                            // Any login receipt, success or not, clears the logout flag, which
                            // re-enables the onError retry and sending in sendMessage.
                            BooleanConfig.isWorkManLogout = false;
                            if ("success".equalsIgnoreCase(status)) {
                                LogUtil.d(TAG, "WorkMan登录成功");
                                BooleanConfig.isWorkManLogin = true;
                                // The heartbeat starts only after the server accepts the login,
                                // because ping sends nothing until both the connected and
                                // logged-in flags are set.
                                startWorkPing();
                                bus.fireEvent("event_workman_login_success", describe);
                                // Outside LAN mode a network check for this merchant is posted to
                                // the handler thread.
                                if (!BooleanConfig.IS_LAN) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NetCheckUtil.getNetCheckUtil(mContext).checkCurrentNet(userInfo.getMaster_id());
                                        }
                                    });
                                }
                            } else {
                                BooleanConfig.isWorkManLogin = false;
                                // Handled by workManLoginFaield in this class, which shows the
                                // description as a toast.
                                bus.fireEvent("event_workman_login_failed", describe);
                            }
                        } else if ("say".equalsIgnoreCase(action)) {
                            // Successful say receipts are ignored; failures reach
                            // event_receive_message and leave the pending 20-second timeout in
                            // place.
                            if (!"success".equalsIgnoreCase(status)) {
                                String describe = content.optString("describe");
                                response.success = false;
                                response.setMsg(describe);
                                bus.fireEvent("event_receive_message", response);
                            }
                        } else if ("pong".equalsIgnoreCase(action)) {
                            if ("success".equalsIgnoreCase(status)) {
                                LogUtil.d(TAG, "ping收到了");
                            } else {
                                LogUtil.d(TAG, "ping发送超时或者错误");
                                // A failed pong, real or made by delayPingFailed, stops the
                                // heartbeat, drops the socket and clears both flags so
                                // workmanConnect builds a fresh client. The next successful login
                                // restarts the heartbeat.
                                stopWorkPing();
                                if (client != null) {
                                    client.disconnect();
                                }
                                client = null;
                                BooleanConfig.isWorkManConnected = false;
                                BooleanConfig.isWorkManLogin = false;
                                workmanConnect();
                            }
                            // Runs for both outcomes; removeCallbacks drops every queued post of
                            // the ping timeout.
                            mHandler.removeCallbacks(delayPingFailed);
                        } else if ("get_online".equalsIgnoreCase(action)) {
                            if ("success".equalsIgnoreCase(status)) {
                                // The server lists members per group name; the lookup key uses the
                                // same version comparison as getOnlineData.
                                JSONObject obj = content.optJSONObject("group_client_list");
                                JSONArray array;
                                if (BooleanConfig.isWindows(mContext)) {
                                    int ret = userInfo.getVersion().compareTo("1.4.7");
                                    if (ret >= 0) {
                                        array = obj.optJSONArray("merchant_" + userInfo.getMaster_id() + "_window_server_master");
                                    } else {
                                        array = obj.optJSONArray("group_c_merchant_" + userInfo.getMaster_id());
                                    }
                                } else {
                                    array = obj.optJSONArray("group_c_merchant_" + userInfo.getMaster_id());
                                }
                                // A missing or empty list means nobody is online in that group.
                                // The result goes into isWorkManPCOnline and out on
                                // event_receive_workman_online.
                                if (array == null || array.length() <= 0) {
                                    BooleanConfig.isWorkManPCOnline = false;
                                    response.setSuccess(false);
                                    response.setMsg(mContext.getString(R.string.tip_pc_workman));
                                } else {
                                    BooleanConfig.isWorkManPCOnline = true;
                                    response.setSuccess(true);
                                }
                            } else {
                                response.setSuccess(false);
                                response.setMsg(content.toString());
                            }
                            bus.fireEvent("event_receive_workman_online", response);
                        }
                    } else {
                        // A receipt without content is always reported on the online-check event,
                        // whatever request it answers.
                        response.success = false;
                        response.setMsg("数据content为空");
                        bus.fireEvent("event_receive_workman_online", response);
                    }
                } else if ("relay".equalsIgnoreCase(message_type)) {
                    JSONObject send = json.optJSONObject("send");
                    Response response = new Response();
                    if (send != null) {
                        JSONObject message_content = send.optJSONObject("content");
                        JSONObject data = message_content != null ? message_content.optJSONObject("data") : null;
                        if (message_content != null) {
                            String action = message_content.optString("action");
                            if ("customer.alert".equalsIgnoreCase(action)) {
                                if (data != null) {
                                    NotifyBean bean = FastJsonUtil.model(data.toString(), NotifyBean.class);
                                    workManCallNotification(bean);
                                    // continue skips the event_receive_message at the end of the
                                    // loop body, so alerts with data become notifications only.
                                    // Without data they fall through, and an untouched response is
                                    // still fired.
                                    continue;
                                }
                            } else if ("customer.add_product".equalsIgnoreCase(action)) {
                                if (data != null) {
                                    ReserveNofifyBean bean = FastJsonUtil.model(data.toString(), ReserveNofifyBean.class);
                                    workManOrderCheckNotification(bean);
                                    continue;
                                }

                            } else if ("c_seat.update".equalsIgnoreCase(action) || "c_seat.delete".equalsIgnoreCase(action) || "c_room_type.update".equalsIgnoreCase(action) || "c_room_type.delete".equalsIgnoreCase(action)) {
                                // Seat, room-type, goods and category changes are only logged,
                                // then an untouched response still reaches the fire at the end.
                                LogUtil.d(TAG, "同步座位");
                            } else if ("c_goods.update".equalsIgnoreCase(action) || "c_goods.delete".equalsIgnoreCase(action) || "category.update".equalsIgnoreCase(action) || "category.delete".equalsIgnoreCase(action) || "c_goods_remark.update".equalsIgnoreCase(action)) {
                                LogUtil.d(TAG, "同步菜品");
                            } else {
                                // Any other action is treated as a reply to a request. Data type
                                // "success" stores value as the JSON result, or an empty string
                                // when value is absent; anything else marks failure with data.msg.
                                if (data != null) {
                                    String type = data.optString("type");
                                    if ("success".equalsIgnoreCase(type)) {
                                        JSONObject value = data.optJSONObject("value");
                                        response.setResult(value != null ? value.toString() : "");
                                    } else {
                                        String describe = data.optString("msg");
                                        response.success = false;
                                        response.setMsg(describe);
                                    }
                                } else {
                                    response.success = false;
                                    response.setMsg("数据data为空");
                                }
                            }
                        } else {
                            response.success = false;
                            response.setMsg("数据content为空");
                        }
                    } else {
                        response.success = false;
                        response.setMsg("数据send为空");
                    }
                    bus.fireEvent("event_receive_message", response);
                } else if ("notice".equalsIgnoreCase(message_type)) {

                }
            } catch (JSONException e) {
                // A parse error only prints a stack trace; nothing is fired for that segment.
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示同步对话框
     */
    private void notificationSync(final String alert_content) {
        // Posts to the handler so the dialog is shown on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertUtils.showSyncDialog(mContext, alert_content);
            }
        });
    }

    /**
     * 发送心链
     */
    public void ping() {
        // A pong frame goes out only when the network is up, the socket is connected and login
        // succeeded. Otherwise nothing is sent and no timeout is armed.
        if (NetworkUtils.isNetworkAvailable()) {
            if (BooleanConfig.isWorkManConnected && BooleanConfig.isWorkManLogin) {
                PingBean mPingBean = new PingBean();
                mPingBean.setToken(userInfo.getToken());
                mPingBean.setAction("pong");
                mPingBean.setTimestamp(System.currentTimeMillis() / 1000);
                String ping = FastJsonUtil.toJsonString(mPingBean);
                LogUtil.d(TAG, "ping:" + ping);
                if (client != null) {
                    // If no pong receipt arrives in time, delayPingFailed injects a failed one,
                    // which triggers the reconnect branch.
                    client.send(ping + "<separator>");
                    /**设置5秒后走异常处理**/
                    mHandler.postDelayed(delayPingFailed, 5 * 1000);
                }
            }
        }
    }

    /**
     * Ends the session. The logout flag stops onError from reconnecting and sendMessage from
     * sending, and releasing the singleton makes getInstance build a new one.
     */
    public void logout() {
        BooleanConfig.isWorkManLogout = true;
        BooleanConfig.isWorkManConnected = false;
        BooleanConfig.isWorkManLogin = false;
        // Passing null removes every pending runnable and message on this handler: reconnect,
        // ping, ping timeout and send timeout.
        mHandler.removeCallbacksAndMessages(null);
        stopWorkPing();
        if (client != null) {
            client.disconnect();
            client = null;
        }
        // Unregisters the bus handlers so a discarded instance stops receiving events such as
        // event_send_message.
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
        mWorkManUtil = null;
    }

    /**
     * Bus entry for outgoing requests, run on the UI thread. After logout nothing is sent. When
     * not logged in, a warning response is fired on event_receive_message and the send is still
     * attempted.
     */
    @OnEvent(name = "event_send_message", onBefore = true, ui = true)
    public void sendMessage(String sendmessage) throws JSONException {
        if (!BooleanConfig.isWorkManLogout) {
            if (!BooleanConfig.isWorkManLogin) {
                Response response = new Response();
                response.setMsg(mContext.getString(R.string.tip_haoxiaoer_workman));
                bus.fireEvent("event_receive_message", response);
            }
            workManSendMessage(sendmessage);
        }
    }

    /**
     * The frame is written before it is parsed, so a non-object string is sent and then throws
     * JSONException. The timeout is armed only for objects with a value field, and reading task_id
     * needs value.content.custom_content to exist.
     */
    public void workManSendMessage(String sendmessage) throws JSONException {
        LogUtil.d(TAG, "workManSendMessage:" + sendmessage);
        start = System.currentTimeMillis();
        if (client != null) {
            client.send(sendmessage + "<separator>");
            JSONObject object = new JSONObject(sendmessage);
            if (object.has("value")) {
                /**开启超时倒计时**/
                sendToast(object.optJSONObject("value").optJSONObject("content").optJSONObject("custom_content").optString("task_id", ""));
            }
        }
    }

    /**
     * Same framing as every send: payload plus "<separator>", and nothing is written when there is
     * no client.
     */
    public void workManSendCheckNet(String onlinedata) throws JSONException {
        if (client != null) {
            client.send(onlinedata + "<separator>");
        }
    }


    public void workManSendLogin(String logindata) throws JSONException {
        if (client != null) {
            client.send(logindata + "<separator>");
        }
    }


    /**
     * Only one send timeout is pending at a time; each call restarts the 20-second wait and
     * replaces the task id in errorjson.
     */
    public void sendToast(String taskId) {
        // Builds a single-quoted JSON object; task id "t1" ends it with 'task_id':'t1'.
        errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':" + "'" + taskId + "'" + "}";
        if (delayRun != null) {
            mHandler.removeCallbacks(delayRun);
        }
        mHandler.postDelayed(delayRun, delayTime);
    }


    /**
     * 开始
     */
    public void startWorkPing() {
        // The first ping goes out at once. Each call queues another self-reposting loop, and
        // stopWorkPing removes all of them together.
        mHandler.post(delayPing);
        // 亮屏时立即 ping（锁屏唤醒广播只能在运行时登记）
        if (screenStatusReceiver == null) {
            screenStatusReceiver = new ScreenStatusReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Registered on the application context so it is not tied to any activity's lifetime;
            // stopWorkPing unregisters it on the same context.
            mContext.getApplicationContext().registerReceiver(screenStatusReceiver, filter);
        }
    }

    /**
     * 停止
     */
    public void stopWorkPing() {
        mHandler.removeCallbacks(delayPing);
        if (screenStatusReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the null check and the reset below avoid that.
            mContext.getApplicationContext().unregisterReceiver(screenStatusReceiver);
            screenStatusReceiver = null;
        }
    }

    /**
     * Bus handler on the UI thread for login failures fired by workmanHandleMessage; shows the
     * server's description as a toast.
     */
    @OnEvent(name = "event_workman_login_failed", onBefore = false, ui = true)
    public void workManLoginFaield(String describe) {
        LogUtil.d(TAG, "workManLoginFaield:" + describe);
        ToastUtil.showToast(mContext, describe);
    }


    /**
     * 消息通知
     */
    public void workManOrderCheckNotification(ReserveNofifyBean bean) {
        /**判断订单审核权限*/
        if (BooleanConfig.isAdmin(mContext)
                || BooleanConfig.isFastFood(mContext)
                || (BooleanConfig.isWindows(mContext)
                && !BooleanConfig.isOrderCheckSupport(mContext))
                || BooleanConfig.isHaoDianBao(mContext)
                || (BooleanConfig.isYiTiJi(mContext)
                && !BooleanConfig.isAndroidShenHeSupport(mContext))) {
            // Returns for admin, fast-food and HaoDianBao setups, for Windows without order-check
            // support, and for YiTiJi without the Android review support.
            return;
        }
        if (!BooleanConfig.isOpenOrderShenHe(mContext)) {
            return;
        }
        // With seat-cache support the alert becomes a call-center notification; otherwise it opens
        // the order check detail page.
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            dealOrderCheckMessageNewPage(bean);
        } else {
            dealOrderCheckMessageBefore(bean);
        }
    }

    private void dealOrderCheckMessageBefore(ReserveNofifyBean bean) {
        PendingIntent pIntent = null;
        String activity = "com.bellator.haowawang.activity.home.ordercheck.OrderCheckDetailActivity";
        Intent intent = new Intent(mContext, OrderCheckDetailActivity.class);
        /**默认的icon*/
        int smallIcon = R.drawable.haoxiaoer_icon;
        String ticker = bean.getFrom();
        String title = bean.getTitle();
        String content = bean.getDescription();
        // WPOS devices get a push request instead of a local notification.
        if (BooleanConfig.IS_WPOS(mContext)) {
            try {
                requestWPosOrderCheck("http://wpos.qlogo.cn/a.jpg", title, content, content,
                        activity, bean.getOrder_id(), bean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_shenhe_orderid", bean.getOrder_id());
            intent.putExtra("extra_call_center_id", bean.getId());
            // uptimeMillis cast to int is the request code, so separate alerts do not share one
            // PendingIntent; FLAG_ONE_SHOT lets it fire once.
            pIntent = PendingIntent.getActivity(mContext, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
            NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
            mNotifyUtil.notify_normal_singline(pIntent, smallIcon, StringUtils.getOrderFrom(ticker), title, content, true, true, false);
            // Only the local path fires this here; the WPOS path fires it inside
            // requestWPosOrderCheck.
            bus.fireEvent("event_refresh_ordercheck_notification_num");
        }
    }

    /**
     * Maps the order-review payload onto a call-center alert, copying the seat, order and alert
     * ids and the texts; the seat number is not in the payload, so it is set to an empty string.
     */
    private void dealOrderCheckMessageNewPage(ReserveNofifyBean bean) {
        NotifyBean mNotifyBean = new NotifyBean();
        NotifyBean.AlertDataBean mAlertDataBean = new NotifyBean.AlertDataBean();
        mAlertDataBean.setC_seat_id(bean.getSeat_id());
        mAlertDataBean.setOrder_id(bean.getOrder_id());
        mAlertDataBean.setSeat_no("");
        mNotifyBean.setAlert_data(mAlertDataBean);
        mNotifyBean.setDescription(bean.getDescription());
        mNotifyBean.setFrom(bean.getFrom());
        mNotifyBean.setId(bean.getId());
        mNotifyBean.setSeat_id(bean.getSeat_id());
        mNotifyBean.setTitle(bean.getTitle());
        goToCallCenterActivity(mNotifyBean);
    }

    /**
     * 消息通知
     */
    public void workManCallNotification(NotifyBean bean) {
        // Handles customer.alert relays. It returns for the same setups as the order-review
        // filter, with the call-support checks in place of the review checks, and then requires
        // the call center to be open.
        LogUtil.d(TAG, "workManCallNotification:" + bean.getDescription());
        /**先判断是否拥有呼叫中心权限*/
        if (BooleanConfig.isAdmin(mContext)
                || BooleanConfig.isFastFood(mContext)
                || (BooleanConfig.isWindows(mContext)
                && !BooleanConfig.isCallSupport(mContext))
                || BooleanConfig.isHaoDianBao(mContext)
                || (BooleanConfig.isYiTiJi(mContext)
                && !BooleanConfig.isAndroidPageSupportAw1276(mContext))) {
            return;
        }
        if (!BooleanConfig.isCallCenterOpen(mContext)) {
            return;
        }
        // With seat-cache support every alert opens the call-center page; without it the alert
        // type picks the page.
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            goToCallCenterActivity(bean);
        } else {
            dealWorkManCallNotification(bean);
        }
    }


    /**
     * Builds seat info from the alert data and picks the page the notification opens: checkout for
     * "checkout", add dishes for "wine", and the call center for any other type or missing alert
     * data.
     */
    private void dealWorkManCallNotification(NotifyBean bean) {
        PendingIntent pIntent = null;
        String activity;
        Intent intent;
        NotifyBean.AlertDataBean alertData = bean.getAlert_data();
        SeatInfo seatInfo = new SeatInfo();
        if (alertData != null) {
            seatInfo.setSeatId(alertData.getC_seat_id());
            seatInfo.setSeatName(alertData.getSeat_no());
            seatInfo.setOrderId(alertData.getOrder_id());
            String type = alertData.getType();
            // A switch on a String needs a non-null value; a null type throws NullPointerException
            // here.
            switch (type) {
                case "checkout":
                    activity = "com.bellator.haowawang.activity.home.checkout.CheckOutActivity";
                    intent = new Intent(mContext, CheckOutActivity.class)
                            .putExtra("seatInfo", seatInfo).putExtra("extra_call_center_id", bean.getId());
                    break;
                case "wine":
                    BooleanConfig.isOrderCheck = false;
                    activity = "com.bellator.haowawang.activity.home.el_men.ElMenActivity";
                    // The seat name goes into the title extra in parentheses; seat "A3" gives
                    // "加菜(A3)".
                    intent = new Intent(mContext, ElMenActivity.class)
                            .putExtra("seatInfo", seatInfo).putExtra("extra_call_center_id", bean.getId()).putExtra("extra_title", "加菜(" + seatInfo.getSeatName() + ")");
                    break;
                default:
                    activity = "com.bellator.haowawang.activity.home.callcenter.CallCenterActivity";
                    intent = new Intent(mContext, CallCenterActivity.class);
                    break;
            }
        } else {
            activity = "com.bellator.haowawang.activity.home.callcenter.CallCenterActivity";
            intent = new Intent(mContext, CallCenterActivity.class);
        }
        /**默认的icon*/
        int smallIcon = R.drawable.haoxiaoer_icon;
        String ticker = bean.getFrom();
        String title = bean.getTitle();
        String content = bean.getDescription();
        if (BooleanConfig.IS_WPOS(mContext)) {
            try {
                showNotificationWpos("http://wpos.qlogo.cn/a.jpg", title, content, content, activity, seatInfo, bean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT together with a fresh request code from uptimeMillis keeps each
            // alert's PendingIntent separate.
            pIntent = PendingIntent.getActivity(mContext, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
            mNotifyUtil.notify_normal_singline(pIntent, smallIcon, StringUtils.getOrderFrom(ticker), title, content, true, true, false);
            bus.fireEvent("event_refresh_notification_num");
        }

    }

    /**
     * Always targets the call-center page whatever the alert type. The seat info is used only by
     * the WPOS push, since the local intent carries no extras.
     */
    public void goToCallCenterActivity(NotifyBean bean) {
        PendingIntent pIntent = null;
        String activity;
        Intent intent;
        NotifyBean.AlertDataBean alertData = bean.getAlert_data();
        SeatInfo seatInfo = new SeatInfo();
        if (alertData != null) {
            seatInfo.setSeatId(alertData.getC_seat_id());
            seatInfo.setSeatName(alertData.getSeat_no());
            seatInfo.setOrderId(alertData.getOrder_id());
        }
        activity = "com.bellator.haowawang.activity.home.callcenter.CallCenterActivity";
        intent = new Intent(mContext, CallCenterActivity.class);
        /**默认的icon*/
        int smallIcon = R.drawable.haoxiaoer_icon;
        String ticker = bean.getFrom();
        String title = bean.getTitle();
        String content = bean.getDescription();
        // Both paths fire event_refresh_notification_num; on WPOS devices showNotificationWpos
        // fires it.
        if (BooleanConfig.IS_WPOS(mContext)) {
            try {
                showNotificationWpos("http://wpos.qlogo.cn/a.jpg", title, content, content, activity, seatInfo, bean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pIntent = PendingIntent.getActivity(mContext, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotifyUtil mNotifyUtil = new NotifyUtil(mContext, 1);
            mNotifyUtil.notify_normal_singline(pIntent, smallIcon, StringUtils.getOrderFrom(ticker), title, content, true, true, false);
            bus.fireEvent("event_refresh_notification_num");
        }
    }


    /**
     * Sends the WPOS push, then fires the refresh event; any exception reaches the caller, which
     * prints it.
     */
    private void showNotificationWpos(String icon, String title, String content, String voice, String activity, SeatInfo seatInfo, String call_center_id) throws Exception {
        LogUtil.d("WorkManUtil", "说好的通知呢");
        requestWPosService(icon, title, content, content, activity, seatInfo, call_center_id);
        bus.fireEvent("event_refresh_notification_num");
    }

    /**
     * Sends an order-review push to this device through the WPOS open API. The payload is PushData
     * with title, content, icon, target activity, and the order and call ids in ext, serialised to
     * JSON.
     */
    private void requestWPosOrderCheck(String icon, String title, String content, String voice, String activity, String order_id, String call_center_id) throws JSONException {
        String okey = "YOUR_WPOS_APP_ID";
        String skey = "YOUR_WPOS_SECRET_ID";
        String key = "YOUR_WPOS_SECRET_KEY";
        WPosOpenRequest wPosOpenRequest = new WPosOpenRequest(okey, skey, key);
        //组装一下json数据发送过去
        PushData data = new PushData();
        data.setTitle(title);
        data.setContent(content);
        data.setIcon(icon);
        data.setActivity(activity);
        PushData.ExtBean ext = new PushData.ExtBean();
        ext.setOrder_check_id(order_id);
        ext.setCall_center_id(call_center_id);
        data.setExt(ext);
        LogUtil.d(TAG, "data:" + FastJsonUtil.toJsonString(data));
        HashMap<String, Object> paramMap = new HashMap<>();
        // Device info comes back as a JSON string; its "en" value with every space removed
        // identifies the target device, and invalid JSON throws JSONException to the caller.
        String wposInfo = WeiposImpl.as().getDeviceInfo();
        JSONObject object = new JSONObject(wposInfo);
        paramMap.put("device_en", object.optString("en").replace(" ", ""));
        paramMap.put("biz_code", "101664");
        paramMap.put("data", FastJsonUtil.toJsonString(data));
        String serviceKey = "base.msg.notify_msg";
        // The refresh event fires once requestOpenApi returns.
        wPosOpenRequest.requestOpenApi(serviceKey, paramMap);
        bus.fireEvent("event_refresh_ordercheck_notification_num");
    }


    /**
     * Call-center counterpart of requestWPosOrderCheck, with the same credentials, device lookup,
     * business code and service key. Here ext carries the seat info, and the voice field is filled
     * from content.
     */
    private void requestWPosService(String icon, String title, String content, String voice, String activity, SeatInfo seatInfo, String call_center_id) throws JSONException {
        String okey = "YOUR_WPOS_APP_ID";
        String skey = "YOUR_WPOS_SECRET_ID";
        String key = "YOUR_WPOS_SECRET_KEY";
        WPosOpenRequest wPosOpenRequest = new WPosOpenRequest(okey, skey, key);
        //组装一下json数据发送过去
        PushData data = new PushData();
        data.setTitle(title);
        data.setContent(content);
        data.setIcon(icon);
        data.setVoice(content);
        data.setActivity(activity);
        PushData.ExtBean ext = new PushData.ExtBean();
        ext.setSeat_info(seatInfo);
        ext.setCall_center_id(call_center_id);
        data.setExt(ext);
        HashMap<String, Object> paramMap = new HashMap<>();
        String wposInfo = WeiposImpl.as().getDeviceInfo();
        JSONObject object = new JSONObject(wposInfo);
        paramMap.put("device_en", object.optString("en").replace(" ", ""));
        paramMap.put("biz_code", "101664");
        paramMap.put("data", FastJsonUtil.toJsonString(data));
        String serviceKey = "base.msg.notify_msg";
        wPosOpenRequest.requestOpenApi(serviceKey, paramMap);
    }
}
