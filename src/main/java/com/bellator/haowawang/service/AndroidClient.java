/*
 * Keeps one TCP connection to the configured host, writes JSON frames ending in "<separator>", and
 * turns the frames it reads back into Response objects fired as "event_receive_message" on the
 * event bus. connetServer opens the socket and both streams. ReceiveMsgThread reads lines on the
 * cached pool and passes them to handleSocketMessage, while PingRun sends a ping from the Handler
 * every 10 seconds. Each sendMessage arms a 20-second timer that fires a failed Response unless a
 * relay reply cancels it first. When a read fails and close() did not set stopFlg, the client
 * closes, reconnects and logs in again.
 */
package com.bellator.haowawang.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.workman.MessageBeanUtil;
import com.bellator.haowawang.data.workman.send.PingBean;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidClient {
    /**
     * Null until connetServer runs and again after close(); every send method checks isConnected
     * before touching out.
     */
    private Socket socket;
    private PrintWriter out;

    /**
     * Read by connetServer; isAndroidLan probes the same number but has it written in directly.
     */
    private int port = 12346;
    private BufferedReader in;
    /**
     * Written by close() and connetServer on the caller's thread and read by the ReceiveMsgThread
     * loop on a pool thread, hence volatile; true means the drop was asked for and must not
     * trigger a reconnect.
     */
    private volatile boolean stopFlg = false;

    /**
     * Runs the reader loop and the blocking reconnect off the Handler's thread; idle threads are
     * reused, otherwise a new one is made.
     */
    private ExecutorService myExecutorService = Executors.newCachedThreadPool();

    private Context context;

    /**
     * Held by getAndroidClient; close() clears it so the next call builds a fresh client.
     */
    private static com.bellator.haowawang.service.AndroidClient mAndroidClient;
    /**
     * Filled by InjectUtil.inject in the constructor; every Response this class produces leaves
     * through this bus.
     */
    @Inject
    private EventBus bus;
    private UserInfo userInfo;
    private String TAG = "AndroidClient";
    /**
     * Bound to the Looper of the thread that constructs the client, so that thread must have a
     * Looper, and pings, timeouts and reconnect scheduling all run on it.
     */
    private Handler handler = new Handler();

    /**
     * Posted on the Handler but hands reConnectServer to the pool, because connecting can block
     * for up to 5 seconds.
     */
    private Runnable reconnectRun = new Runnable() {
        @Override
        public void run() {
            myExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    reConnectServer();
                }
            });
        }
    };

    /**
     * Failure body for the pending timeout, rebuilt by sendToast on every send.
     */
    private String errorjson;
    /**
     * Fires a failed Response built from errorjson unless a relay reply or close() removes it from
     * the Handler first.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            Response response = new Response(errorjson);
            response.success = false;
            bus.fireEvent("event_receive_message", response);
        }
    };

    /**
     * Repeats startConnectServer's steps, then logs in again: the intranet login request goes out
     * at once, and the stored login data from WorkManUtil follows two seconds later on the
     * Handler.
     */
    private void reConnectServer() {
        ToastUtil.showToast(context, "Android一体机内网重连中...");
        try {
            connetServer();

            myExecutorService.execute(new ReceiveMsgThread());
            startWorkPing();

            // socket 调用登录方法
            loginIntranet(userInfo.getWorker_num(), userInfo.getPwd());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLoginMessage(WorkManUtil.getInstance(context).getLoginData());
                }
            }, 2000);

        } catch (IOException e) {
            if (BooleanConfig.IS_ANDROID_LAN) {
                LogUtil.e(TAG, "重新连接失败 继续重连:" + Log.getStackTraceString(e));
                ToastUtil.showToast(context, "Android一体机内网重新连接失败 继续重连中...");
                // Each retry goes back through reconnectRun, so it runs on the pool again, and a
                // retry that fails schedules the next one, every 5 seconds while the flag stays
                // true.
                handler.postDelayed(reconnectRun, 5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //操作超时时间
    public static final long delayTime = 20000L;

    /**
     * Sends one ping and reposts itself, giving a ping every 10 seconds until stopWorkPing or
     * close() removes it.
     */
    private Runnable PingRun = new Runnable() {
        @Override
        public void run() {
            ping();
            handler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * The context is used only when this call creates the client; later calls return the existing
     * client whatever context they pass.
     */
    public static com.bellator.haowawang.service.AndroidClient getAndroidClient(Context context) {
        if (mAndroidClient == null) {
            mAndroidClient = new com.bellator.haowawang.service.AndroidClient(context);
        }
        return mAndroidClient;
    }

    /**
     * True once the socket has connected, even if the peer has dropped since; a lost link is
     * noticed only when ReceiveMsgThread reads end of stream. It turns false after close() nulls
     * the socket.
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public AndroidClient(Context context) {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        this.context = context;
        // Read only here, so later pings and reconnect logins keep using these values even if the
        // stored user changes.
        userInfo = (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");

    }

    /**
     * socket 开启连接
     */
    public void startConnectServer() {
        // Blocks the calling thread for up to 5 seconds on the connect; on failure it only logs
        // and shows a toast, with no retry, unlike reConnectServer.
        try {

            connetServer();

            myExecutorService.execute(new ReceiveMsgThread());
            startWorkPing();
        } catch (IOException e) {
            LogUtil.e(TAG, "连接失败:" + Log.getStackTraceString(e));
            ToastUtil.showToast(context, "Android一体机内网连接失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call once per connection: each post starts its own self-repeating PingRun chain, while
     * stopWorkPing's removeCallbacks drops every queued copy.
     */
    public void startWorkPing() {
        handler.post(PingRun);
    }

    public void stopWorkPing() {
        handler.removeCallbacks(PingRun);
    }

    /**
     * Skipped entirely when NetworkUtils reports no network. The timestamp is in whole seconds,
     * e.g. 12,345,678 ms becomes 12,345, and the action "pong" is the one handleSocketMessage
     * checks for in receipts.
     */
    public void ping() {
        if (NetworkUtils.isNetworkAvailable()) {
            LogUtil.d(TAG, "android ping");
            PingBean mPingBean = new PingBean();
            mPingBean.setToken(userInfo.getToken());
            mPingBean.setAction("pong");
            mPingBean.setTimestamp(System.currentTimeMillis() / 1000);

            String pingStr = FastJsonUtil.toJsonString(mPingBean);
            sendPingMessage(pingStr);
        }
    }

    /**
     * socket 登录方法
     *
     * @param worker_num
     * @param pwd
     */
    public void loginIntranet(String worker_num, String pwd) throws JSONException {
        LogUtil.d(TAG, "loginIntranet");
        // Each login gets a fresh random task_id. The request is nested as custom_content holding
        // api, param (worker_num, pwd), task_id, platform and action before MessageBeanUtil wraps
        // it; a receipt with action "login" reports the outcome.
        String taskId = UUID.randomUUID().toString();
        org.json.JSONObject paramJson = new org.json.JSONObject();
        paramJson.put("worker_num", worker_num);
        paramJson.put("pwd", pwd);

        org.json.JSONObject msgJson = new org.json.JSONObject();
        msgJson.put("api", "/android_app/User/login");
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        org.json.JSONObject paramsXmpp = new org.json.JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        sendMessageLoginIntranet(FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, paramsXmpp.toString())));
    }

    /**
     * Ignores the context and probes Config.ANDROID_HOST.
     */
    public static boolean isAndroidLan(final Context mContext) {
        return isAndroidLan(Config.ANDROID_HOST);
    }

    /**
     * 该主机的局域网 socket 端口能否连上
     */
    public static boolean isAndroidLan(String host) {
        // Opens and always closes a throwaway socket, blocking for up to 5 seconds; returns true
        // only if the connect succeeded.
        Socket testSocket = new Socket();
        final int TIME_OUT = 5 * 1000;


        SocketAddress socAddress = null;
        socAddress = DhNet.redirect("haowawang.lan", host, 12346);

        try {
            testSocket.connect(socAddress, TIME_OUT);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                testSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;

    }

    /**
     * Resets stopFlg so that a reader started after close() keeps looping, then replaces socket
     * with a new one that must connect within 5 seconds. Both streams are rebuilt for that socket:
     * the writer flushes on each println and the reader decodes UTF-8. Start ReceiveMsgThread only
     * after this returns, since the reader uses in.
     */
    public void connetServer() throws IOException, JSONException {

        LogUtil.e(TAG, "socket开始连接");
        stopFlg = false;
        socket = new Socket();

        final int TIME_OUT = 5 * 1000;

        SocketAddress socAddress = null;
        socAddress = DhNet.redirect("haowawang.lan", Config.ANDROID_HOST, port);

        socket.connect(socAddress, TIME_OUT);
        // 创建输出流
        out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
        // 创建输入流
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        LogUtil.e(TAG, "socket连接成功");
    }

    /**
     * A line may hold several frames split by "<separator>". Empty pieces are skipped, and every
     * other piece is parsed on its own, so a bad piece is logged without stopping the rest. Any
     * input containing "connect success" is ignored whole.
     */
    private void handleSocketMessage(String message) {
        if (message.contains("connect success")) {//连接成功
        } else {
            String[] messages = message.split("<separator>");
            for (String msg : messages) {
                LogUtil.e(TAG, "msg:" + msg);

                if (StringUtils.isEmpty(msg))
                    continue;

                try {
                    org.json.JSONObject json = new org.json.JSONObject(msg);
                    String status = json.optString("status");
                    String message_type = json.optString("message_type");
                    LogUtil.e(TAG, "message_type:" + message_type);
                    // Receipts answer the client's own sends; only a failed "say" reaches
                    // listeners, as a failed Response carrying the server's describe text, while
                    // login and pong receipts are only logged or dropped.
                    if ("receipt".equalsIgnoreCase(message_type)) {
                        /*收据确认信息
                          {"status":"success","message_type":"receipt","content":{"action":"login","describe":"Login Sucess"}}*/

                        org.json.JSONObject content = json.optJSONObject("content");
                        if (content != null) {
                            String action = content.optString("action");

                            if ("login".equalsIgnoreCase(action)) {
                                String describe = content.optString("describe");
                                if ("success".equalsIgnoreCase(status)) {
                                    LogUtil.e(TAG, "Socket登录成功");
                                } else {
                                    LogUtil.e(TAG, "Socket登录失败");
                                }
                            } else if ("say".equalsIgnoreCase(action)) {
                                if ("success".equalsIgnoreCase(status)) {
                                } else {
                                    String describe = content.optString("describe");
                                    Response response = new Response();
                                    response.success = false;
                                    response.setMsg(describe);
                                    bus.fireEvent("event_receive_message", response);
                                }
                            } else if ("pong".equalsIgnoreCase(action)) {
                                if ("success".equalsIgnoreCase(status)) {

                                } else {
                                }
                            }
                        }
                    } else if ("relay".equalsIgnoreCase(message_type)) {
                        /*转发消息处理*/

                        org.json.JSONObject send = json.optJSONObject("send");
                        // Replies to a task. If data.type is "success", the result is the JSON
                        // text of data.value, e.g. {"type":"success","value":{"n":1}} gives
                        // {"n":1}, or "" when value is absent. Any other type fails with data.msg,
                        // and a missing send, content or data fails with a message naming the
                        // missing part.
                        Response response = new Response();
                        if (send != null) {
                          org.json.JSONObject message_content = send.optJSONObject("content");
                          org.json.JSONObject data = message_content != null ? message_content.optJSONObject("data") : null;

                          if (message_content != null) {
                            if (data != null) {
                              if ("success".equalsIgnoreCase(data.optString("type"))) {
                                org.json.JSONObject value = data.optJSONObject("value");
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
                          } else {
                            response.success = false;
                            response.setMsg("数据content为空");
                          }
                        } else {
                          response.success = false;
                          response.setMsg("数据send为空");
                        }
                        // Any relay reply cancels whichever timeout is pending, whatever its
                        // task_id, so the 20-second failure does not follow this Response.
                        handler.removeCallbacks(delayRun);
                        bus.fireEvent("event_receive_message", response);
                    } else if ("notice".equalsIgnoreCase(message_type)) {
                        /*提醒类的处理,此处预留*/
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * socket 登录
     *
     * @param loginData
     */
    public void sendLoginMessage(String loginData) {

        // Frames end with "<separator>", the marker handleSocketMessage splits on. When not
        // connected, it dismisses the dialog and shows the LAN error instead of sending.
        if (isConnected()) {

            if (!socket.isOutputShutdown()) {
                out.println(loginData + "<separator>");
                out.flush();
            }

        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(context, R.string.android_lan_error);
        }
    }

    /**
     * socket 心跳包
     *
     * @param sendmessage
     */
    public void sendPingMessage(String sendmessage) {

        // Unlike the other sends, a ping while disconnected is dropped without notice; PingRun
        // tries again 10 seconds later.
        if (isConnected()) {
            if (!socket.isOutputShutdown()) {
                out.println(sendmessage + "<separator>");
                out.flush();
            }
        }
    }

    /**
     * socket 登录方法
     *
     * @param loginIntranet
     */
    public void sendMessageLoginIntranet(String loginIntranet) {
        // Same framing and disconnected handling as sendLoginMessage.
        if (isConnected()) {

            if (!socket.isOutputShutdown()) {
                out.println(loginIntranet + "<separator>");
                out.flush();
            }


        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(context, R.string.android_lan_error);
        }
    }

    /**
     * socket 发送消息
     *
     * @param sendmessage
     */
    @OnEvent(name = "event_send_message", onBefore = true, ui = true)
    public void sendMessage(String sendmessage) {
        // Does nothing unless BooleanConfig.IS_ANDROID_LAN is set. After writing the frame, it
        // reads task_id from value.content.custom_content and starts the timeout; e.g.
        // {"value":{"content":{"custom_content":{"task_id":"t1"}}}} arms a timer for t1, and a
        // missing task_id gives "".
        if (BooleanConfig.IS_ANDROID_LAN) {
            if (!isConnected()) {
                DialogUtil.dismissDialog();
                ToastUtil.showToast(context, R.string.android_lan_error);
            } else {
                LogUtil.e(TAG, "socket.isConnected():" + isConnected());
                LogUtil.e(TAG, "sendmessage:" + sendmessage);
                if (isConnected()) {
                    if (!socket.isOutputShutdown()) {
                        out.println(sendmessage + "<separator>");
                        out.flush();
                    }
                    try {
                        org.json.JSONObject taskJson = new org.json.JSONObject(sendmessage);
                        org.json.JSONObject valueJson = taskJson.optJSONObject("value");
                        org.json.JSONObject contentJsonPre = valueJson.optJSONObject("content");
                        org.json.JSONObject contentJson = contentJsonPre.optJSONObject("custom_content");
                        String task_id = contentJson.optString("task_id", "");
                        sendToast(task_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }


    /**
     * Keeps at most one timeout pending: a new send drops the earlier timer and restarts the full
     * 20 seconds, so delayRun reports only the latest task_id.
     */
    public void sendToast(String task_id) {

        errorjson = "{'result':false,'msg':'操作超时,请重试，请检查好哇旺旺网络和一体机网络是否正常','task_id':'" + task_id + "'}";
        if (delayRun != null) {
            handler.removeCallbacks(delayRun);
        }
        handler.postDelayed(delayRun, delayTime);
    }


    /**
     * Cancels every pending Handler callback first (pings, timeout, reconnect retries, delayed
     * login), then closes the socket and streams on the Handler's thread. Setting stopFlg makes
     * ReceiveMsgThread exit quietly when its read fails, and clearing the singleton makes the next
     * getAndroidClient build a new client.
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The socket goes first: closing the reader waits for a blocked readLine.
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        stopFlg = true;
        mAndroidClient = null;
    }

    /**
     * socket 接收消息线程
     */
    class ReceiveMsgThread implements Runnable {
        @Override
        public void run() {
            // Blocks in readLine until a line arrives. End of stream is turned into an
            // IOException, so a server drop and a read error take the same path. While the socket
            // is not connected, content stays empty and nothing is handled.
            try {
                while (!stopFlg) {
                    String content = "";

                    if (socket.isConnected() && !socket.isInputShutdown()) {
                        content = in.readLine();
                        if (content != null) {
                            content = content + "\n";
                        } else {
                            throw new IOException("socket连接已断开");
                        }
                    }

                    LogUtil.d(TAG, "content:" + content);
                    if (!StringUtils.isEmpty(content)) {
                        handleSocketMessage(content);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "socket连接异常:" + e.getMessage());
                // A set stopFlg means close() caused the failure, so no reconnect follows.
                if (stopFlg) {
                    return;
                }
                // close() clears every Handler callback, so reconnectRun is posted after it to
                // survive. The stream-closing runnable that close() posted runs first because the
                // Handler runs posts in order, and connetServer resets stopFlg for the new reader.
                close();
                handler.post(reconnectRun);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "Android一体机内网连接异常,好哇旺旺重新连接中...");
                    }
                });
            }
        }
    }


}
