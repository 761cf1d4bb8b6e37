/*
 * Fetches the logged-in staff member's role privileges and stores them in preferences as the
 * "role" object. getRolePriviligeList registers a random task id with the privilege URL in the
 * activity's channel map. It then either makes an HTTP request, when BooleanConfig.IS_LAN is true,
 * or sends a JSON message over the outbound channel. The LAN reply is handled in the NetTask
 * callbacks. The outbound reply comes back as an "event_receive_message" event, which
 * saveRolePriviligeListWorkMan matches against the channel map by task id and URL. Injection in
 * the constructor wires that handler, so the instance must exist before the reply arrives.
 */
package com.bellator.haowawang.event.login;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.login.RolePrivilge;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 请求角色权限事件
 */
public class RolePriviligeEvnet extends BaseEvent {
    private String TAG = "RolePriviligeEvnet";
    private BaseActivity activity;

    public RolePriviligeEvnet(BaseActivity context) {
        super(context);
        // Registers this instance's @OnEvent method, which is the only route by which outbound
        // replies reach saveRolePriviligeListWorkMan.
        EventInjectUtil.inject(this);
        this.activity = context;
    }

    /**
     * 获取角色权限
     */
    public void getRolePriviligeList() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // Super admins skip the request entirely, so no dialog is shown, no channel entry is
            // made and no role object is saved for them.
            if (BooleanConfig.isSuperAdmin(activity)) {//如果是主管理员
                return;
            }
            // A random id ties the reply to this request; it is sent on both paths and is the
            // channel-map key.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("worker_num", userinfo.getWorker_num());
            params.putString("task_id", taskId);
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("staff_id", userinfo.getId());//staffId
            params.putString("token", BooleanConfig.getLoginToken(activity));
            setParams(params);
            setUrl(UrlConfig.URL_WAITER_PRIVILEGE);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.URL_WAITER_PRIVILEGE);
            info.setBundle(params);
            // Registered before sending so the reply handler can confirm both the task id and that
            // it belongs to the privilege URL.
            activity.getChannelMap().put(taskId, info);
            // The base event uses this as its progress text; the dialog is closed in the
            // callbacks, in the receive handler, or in the catch block below.
            setProgressMsg("获取角色权限中...");
            if (BooleanConfig.IS_LAN) {
                LogUtil.d(TAG, "局域网");
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        LogUtil.d(TAG, "response:" + response.result);
                        DialogUtil.dismissDialog();
                        if (response.success) {
                            RolePrivilge mRolePrivilge = FastJsonUtil.model(response.result, RolePrivilge.class);
                            PreferenceUtils.saveObject(activity, mRolePrivilge, "role");
                        } else {
                            ToastUtil.showToast(activity, response.getMsg());
                        }
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                });
            } else {
                LogUtil.d(TAG, "外网");
                try {
                    JSONObject msgJson = new JSONObject();
                    // The outbound message nests the api path, a param object, the task id,
                    // platform and action under custom_content. Unlike the LAN request, param
                    // carries device_sid from the device serial instead of the login token.
                    msgJson.put("api", "/android_app/Staff/staffFeature");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("worker_num", userinfo.getWorker_num());
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("param", paramJson);
                    msgJson.put("task_id", taskId);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (Exception e) {
                    DialogUtil.dismissDialog();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 接收角色权限结果
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void saveRolePriviligeListWorkMan(Response response) {
        // Every received message with an empty task id dismisses the dialog and toasts its
        // message, whichever request it came from.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else {
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                // Only replies whose task id is in the map and registered for the privilege URL
                // are handled; others are left alone. The entry is removed first, so a second
                // reply with the same task id is ignored.
                if (UrlConfig.URL_WAITER_PRIVILEGE.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
                    DialogUtil.dismissDialog();
                    activity.getChannelMap().remove(response.getTaskId());
                    LogUtil.d(TAG, "saveRolePriviligeListWorkMan:" + response.result);
                    if (response.success) {
                        RolePrivilge mRolePrivilge = FastJsonUtil.model(response.result, RolePrivilge.class);
                        PreferenceUtils.saveObject(activity, mRolePrivilge, "role");
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                }
            }
        }
    }


}
