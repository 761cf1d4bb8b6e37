/*
 * Works out which remote channel the device is reachable on, trying workman first and then xmpp,
 * and ends the chain by firing event_checknet_finished. The workman check is a request and reply
 * pair of bus events; the xmpp check is an HTTP GET whose callbacks are posted back through
 * mHandler. Results live in static BooleanConfig flags, which checkNetFinished reads to log and,
 * when SETTING_CHECK_NET is set, to toast the outcome. The constructor's inject calls must run
 * before any check.
 */
package com.bellator.haowawang.util.network;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.service.AndroidClient;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import java.io.IOException;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;

import okhttp3.Call;
import okhttp3.Callback;

public class NetCheckUtil {

    /**
     * Created on the first getNetCheckUtil call and reused after that; a context passed later is
     * ignored.
     */
    private static NetCheckUtil mNetCheckUtil;

    private Context mContext;

    private static String tag = "NetCheckUtil";

    /**
     * Bound to the looper of the thread that builds the instance; OkHttp callbacks arrive on
     * worker threads and are posted through it.
     */
    private Handler mHandler = new Handler();

    @Inject
    private EventBus bus;

    public NetCheckUtil(Context context) {
        EventInjectUtil.inject(this);
        InjectUtil.inject(this);
        this.mContext = context;
    }

    public static NetCheckUtil getNetCheckUtil(Context context) {
        if (mNetCheckUtil == null) {
            mNetCheckUtil = new NetCheckUtil(context);
        }
        return mNetCheckUtil;

    }

    public void checkCurrentNet(String master_id) {
        checkOutNet();
    }

    private boolean checkAndoridLan() {
        return AndroidClient.getAndroidClient(mContext).isConnected();
    }

    public void checkOutNet() { // 检测外网

        // workman is tried before xmpp; with neither logged in, the check ends at once and
        // IS_WORKMAN and IS_XMPP stay as they were.
        if (checkWorkManMe()) { // 当前登录的是workman

            checkWorkManClient(); // 检测workman在线状态
        } else if (checkXmppMe()) {

            checkXmppClientOnline(); // 检测xmpp在线状态
        } else {

            bus.fireEvent("event_checknet_finished");

        }

    }

    public boolean checkWorkManMe() { // 检测workman当前登录

        return BooleanConfig.isWorkManLogin;
    }

    public void checkWorkManClient() {

        // Only sends the request; nothing more happens until event_receive_workman_online arrives
        // and is handled below.
        bus.fireEvent("event_send_workman_online");

    }

    @OnEvent(name = "event_receive_workman_online", onBefore = true, ui = true)
    public void onReceiveWorkManOnlineCheck(Response response) {
        // On failure the flag is cleared and the check falls back to xmpp, in the same order
        // checkOutNet uses.
        if (response.success) { //workman 在线

            BooleanConfig.IS_WORKMAN = true;

            bus.fireEvent("event_checknet_finished");

        } else {

            BooleanConfig.IS_WORKMAN = false;

            if (checkXmppMe()) {

                checkXmppClientOnline();

            } else {

                bus.fireEvent("event_checknet_finished");

            }

        }
    }

    public boolean checkXmppMe() { // 检测xmpp当前登录

        return BooleanConfig.isXmppOnline ;
    }


    public void checkXmppClientOnline() {

        // Assumes a UserInfo has been stored; its device serial number selects which status entry
        // is queried.
        UserInfo mUserInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");

        OkHttpUtil.okHttpGetCheckNet("http://im-status.example/get?key=ejabberd:sm:" + mUserInfo.getDevice_sn() + "@chat-service.example", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LogUtil.d(tag, "e:" + e.getMessage());

                // The flag update and the event both run on mHandler's thread, not on OkHttp's.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BooleanConfig.IS_XMPP = false;
                        bus.fireEvent("event_checknet_finished");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // The body is read here, off the main thread, and the response closed.
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    // A body that can't be read counts as offline, as a failed request does.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.d(tag, "response:" + result);
                        // Any body containing "-1" counts as offline and anything else as online,
                        // including an empty body.
                        if (result.contains("-1")) {
                            BooleanConfig.IS_XMPP = false;
                        } else
                            BooleanConfig.IS_XMPP = true;
                        bus.fireEvent("event_checknet_finished");
                    }
                });
            }
        });
    }

    /**
     * Reverses the constructor's two inject calls; the singleton field still holds this instance.
     */
    public void clearInject() {
        EventInjectUtil.unInject(this);
        InjectUtil.unInjectView(this);
    }

    /**
     * Reports from the static flags alone, so IS_LAN reflects whatever other code last set.
     */
    @OnEvent(name = "event_checknet_finished", onBefore = false, ui = true)
    public void checkNetFinished() {
        LogUtil.d(tag, "IS_ANDROID_LAN:" + BooleanConfig.IS_ANDROID_LAN);
        LogUtil.d(tag, "IS_LAN:" + BooleanConfig.IS_LAN);
        LogUtil.d(tag, "IS_WORKMAN:" + BooleanConfig.IS_WORKMAN);
        LogUtil.d(tag, "IS_XMPP:" + BooleanConfig.IS_XMPP);
        LogUtil.d(tag, "SETTING_CHECK_NET:" + BooleanConfig.SETTING_CHECK_NET);

        // The dialog is dismissed on every finish, whether or not results are shown.
        DialogUtil.dismissDialog();
        // 提示检测结果，之后清除检测标志
        if (BooleanConfig.SETTING_CHECK_NET) {
            // Only the first matching channel is toasted, in the order LAN, workman, xmpp;
            // otherwise the device is reported offline.
            if (BooleanConfig.IS_LAN) {
                Toast.makeText(mContext, "设备内网在线", Toast.LENGTH_SHORT).show();
            } else if (BooleanConfig.IS_WORKMAN) {
                Toast.makeText(mContext, "设备workman在线", Toast.LENGTH_SHORT).show();
            } else if (BooleanConfig.IS_XMPP) {
                Toast.makeText(mContext, "设备xmpp在线", Toast.LENGTH_SHORT).show();
            } else if (!BooleanConfig.IS_WORKMAN && !BooleanConfig.IS_XMPP) {
                Toast.makeText(mContext, "设备不在线", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(mContext, "检测完毕", Toast.LENGTH_SHORT).show();
            // Cleared so the next finish stays silent unless the flag is set again.
            BooleanConfig.SETTING_CHECK_NET = false;

        }
    }

    public static void resetCheckNetState() {
    }

    // 检测结果回调接口
    interface NetCheckResult {
        /**
         * Receives a numeric code and a record string.
         */
        void netCheckResultCall(int code, String record);
    }

}
