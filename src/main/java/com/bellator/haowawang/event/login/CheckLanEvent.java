/*
 * Probes whether the LAN endpoint at the given api answers, and records the outcome in the shared
 * BooleanConfig.IS_LAN flag. Other events, such as RolePriviligeEvnet, read that flag to choose
 * between a direct HTTP request and an outbound message. While the probe runs, IS_CHECK_LAN is
 * true, and both result callbacks clear it and set Config.CONNECT_RETRY. When the probe fails,
 * XmppService is started so that the outer-network connection takes over. With no network
 * available nothing is sent, and all flags keep their previous values.
 */
package com.bellator.haowawang.event.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.service.XmppService;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class CheckLanEvent extends BaseEvent {
    private Activity activity;
    private String TAG = "CheckLanEvent";

    public CheckLanEvent(BaseActivity context) {
        super(context);
        this.activity = context;
        new RolePriviligeEvnet(context);
    }

    /**
     * Sends active=2 and the master id to api. Any response that reaches doInBackground counts as
     * being on the LAN, and any error counts as not being on it. hasDialog only decides whether a
     * progress dialog is shown.
     */
    public void checkIsLan(String api, boolean hasDialog) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (hasDialog) {
                DialogUtil.showDialog(activity, "网络检查中...");
            }
            // Set before the request goes out so that other code can see a probe is in flight;
            // each callback resets it to false.
            BooleanConfig.IS_CHECK_LAN = true;
            Bundle params = new Bundle();
            params.putString("active", "2");
            params.putString("master_id", userinfo.getMaster_id());
            setParams(params);
            setUrl(api);
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInBackground(Response response) {
                    super.doInBackground(response);
                    LogUtil.e(TAG, "LAN");
                    // The response content is not inspected, so even an unsuccessful reply body
                    // marks the network as LAN.
                    BooleanConfig.IS_LAN = true;
                    BooleanConfig.IS_CHECK_LAN = false;
                    Config.CONNECT_RETRY = true;
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    LogUtil.e(TAG, "NOT LAN");
                    DialogUtil.dismissDialog();
                    // Read from the response bundle under the key "e" only for the stack-trace log
                    // at the end of this callback.
                    Exception e = (Exception) response.getBundle("e");
                    BooleanConfig.IS_LAN = false;
                    BooleanConfig.IS_CHECK_LAN = false;
                    Config.CONNECT_RETRY = true;
                    // 内网不通：外网的 xmpp 长连接启动（workman 由 NetworkReceiver 连接）
                    activity.startService(new Intent(activity, XmppService.class));
                    LogUtil.e(TAG, "e:" + Log.getStackTraceString(e));
                }

                @Override
                public void doInUI(Response response, Integer transfer) {
                    LogUtil.e(TAG, "doInUI");
                    // The success path relies on this call to close the dialog, because
                    // doInBackground does not dismiss it.
                    DialogUtil.dismissDialog();
                }
            });

        }
    }
}
