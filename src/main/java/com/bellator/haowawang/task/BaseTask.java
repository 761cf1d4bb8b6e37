/*
 * Sends requests over whichever transport the boolean configuration flags select and routes the
 * replies back to event-bus listeners. A request gets a random task id, a JSON envelope with the
 * api name and base user parameters, and an entry in the shared Config.allChannelMap holding url
 * plus event name and the caller's bundle. Reply handlers look that entry up by the reply's task
 * id and accept it only when the caller's url plus the stored event name equals the stored url.
 * They then fire the result under that event name and remove the entry. The logged-in user is read
 * from preferences once, at construction.
 */
package com.bellator.haowawang.task;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.workman.MessageBeanUtil;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.NumberValidationUtils;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class BaseTask {

    @Inject
    protected EventBus eventBus;
    protected Context mContext;
    /**
     * Read once in the constructor; the parameter builders take their ids from it, so this
     * instance does not see a later login change.
     */
    protected UserInfo userInfo;
    private String tag = "BaseTask";
    public BaseTask(Context context){
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = context;
        userInfo = (UserInfo) PreferenceUtils.readObject(mContext, ConstantsConfig.USER_INFO, "");
    }
    /**
     * Shows a no-network toast and returns false when offline, so both outMessageSend overloads do
     * nothing at all without a network.
     */
    protected boolean checkHasNet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
            return false;
        }
        return true;
    }
    public boolean checkPositiveNumber(String number) {

        if(!NumberValidationUtils.isPositiveNumber(number)){
            ToastUtil.showToast(mContext, R.string.input_format_error);
            return false;
        }
        return true;

    }

    /**
     * Registers a task id the same way the send methods do, storing url plus eventName so the
     * return handlers can match it, but sends nothing.
     */
    protected void setLocalParam(String TaskId, String url, String eventName, Bundle params) {
        ResultInfo ri = new ResultInfo();
        ri.setUrl(url + eventName);
        ri.setBundle(params);
        Config.allChannelMap.put(TaskId, ri);
    }
    public void outMessageSend(boolean hasDialog,String url,String sendMessage,String taskId,Bundle params){
        if (checkHasNet()) {
            // The dialog uses the default loading text.
            if (hasDialog)
                DialogUtil.showDialog(mContext, R.string.loading);

            // The entry goes into the shared map before the message is fired, so a handler that
            // receives the reply can find it by task id.
            ResultInfo ri = new ResultInfo();
            ri.setUrl(url);
            ri.setBundle(params);
            Config.allChannelMap.put(taskId, ri);
            // The cloud and LAN branches wrap sendMessage in a message bean and send its JSON,
            // while the XMPP branch sends the string as given; the flags are checked in this
            // order, so the first true one wins.
            if (BooleanConfig.IS_WORKMAN) {//云端
                eventBus.fireEvent("event_send_message",
                        FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext,userInfo, sendMessage)));
            } else if (BooleanConfig.IS_XMPP) {//xmpp
                eventBus.fireEvent("event_send_message", sendMessage);
            } else if (BooleanConfig.IS_ANDROID_LAN) {//局域网
                eventBus.fireEvent("event_send_message",
                        FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext,userInfo, sendMessage)));
            } else {
                // With no transport enabled, the dialog is closed and the caller's listener
                // receives a failure JSON under the event name stored in params, so params must
                // carry extra_event_name here.
                DialogUtil.dismissDialog();
                ToastUtil.showToast(mContext, R.string.tip_pc_none);
                String errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':'xxx'}";
                eventBus.fireEvent(params.getString("extra_event_name"), errorjson);
            }
        }
    }
    /**
     * Same flow as the overload above, except that the dialog shows loadingText.
     */
    public void outMessageSend(boolean hasDialog,String loadingText,String url,String sendMessage,String taskId,Bundle params){
        if (checkHasNet()) {
            if (hasDialog)
                DialogUtil.showDialog(mContext, loadingText);

            ResultInfo ri = new ResultInfo();
            ri.setUrl(url);
            ri.setBundle(params);
            Config.allChannelMap.put(taskId, ri);
            if (BooleanConfig.IS_WORKMAN) {//云端
                eventBus.fireEvent("event_send_message",
                        FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext,userInfo, sendMessage)));
            } else if (BooleanConfig.IS_XMPP) {//xmpp
                eventBus.fireEvent("event_send_message", sendMessage);
            } else if (BooleanConfig.IS_ANDROID_LAN) {//局域网
                eventBus.fireEvent("event_send_message",
                        FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(mContext,userInfo, sendMessage)));
            } else {
                DialogUtil.dismissDialog();
                ToastUtil.showToast(mContext, R.string.tip_pc_none);
                String errorjson = "{'result':false,'msg':'操作超时,请重试','task_id':'xxx'}";
                eventBus.fireEvent(params.getString("extra_event_name"), errorjson);
            }
        }
    }
    public void unRegistInject(){
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }
    /**
     * Every request carries these ids; staff_id and operate_staff_id both come from the user's id.
     */
    public JSONObject getBaseParamJsonObject() {
        //参数字段
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userInfo.getMaster_id());//商用云商户id
        paramJson.put("staff_id", userInfo.getId());//员工id
        paramJson.put("operate_from", "androidapp");
        paramJson.put("operate_staff_id",userInfo.getId());
        paramJson.put("operate_user_id", userInfo.getOperate_user_id());
        paramJson.put("from","androidapp");

        return paramJson;
    }
    /**
     * Envelope read by the receiving side: api selects the endpoint, task_id pairs the reply with
     * its map entry, and param carries paramJson.
     */
    public JSONObject getBaseJsonObject(String taskId, String api, JSONObject paramJson) {
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", api);
        msgJson.put("task_id", taskId);//taskid
        msgJson.put("param", paramJson);//参数
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        return msgJson;
    }
    protected synchronized void handleReturnData(String event, String data) {
        LogUtil.d(tag,"handleReturnData:"+data);
        eventBus.fireEvent(event, data);
    }

    /**
     * 发送请求，加载框使用默认文字
     */
    public void sendBaseMessageOut(JSONObject paramJson,String event,String api,String url,Bundle params,boolean hasDialog){
        // A fresh random id per call keeps concurrent requests from overwriting each other's map
        // entry.
        String taskId = UUID.randomUUID().toString();
        JSONObject paramsXmpp = new JSONObject();
        JSONObject msgJson = getBaseJsonObject(taskId,api,paramJson);
        paramsXmpp.put("custom_content", msgJson);
        LogUtil.d(tag, "paramsXmpp.toString():" + paramsXmpp.toString());
        // The event name goes into the bundle and url+event becomes the stored url; for url a/ and
        // event b the entry holds a/b, which handleBaseReturnOut called with url a/ matches after
        // reading b back from the bundle.
        params.putString("extra_event_name", event);
        outMessageSend(hasDialog,url+event,paramsXmpp.toString(),taskId,params);
    }
    /**
     * 发送请求，加载框使用传入的文字
     */
    public void sendBaseMessageOut(JSONObject paramJson,String loadingText,String event,String api,String url,Bundle params,boolean hasDialog){
        String taskId = UUID.randomUUID().toString();
        JSONObject paramsXmpp = new JSONObject();
        JSONObject msgJson = getBaseJsonObject(taskId,api,paramJson);
        paramsXmpp.put("custom_content", msgJson);
        params.putString("extra_event_name", event);
        outMessageSend(hasDialog,loadingText,url+event,paramsXmpp.toString(),taskId,params);
    }
    /**
     * A reply without a task id is treated as an unsolicited error: the dialog is closed and its
     * message is toasted. Replies whose entry is missing, has no bundle or belongs to another url
     * are ignored, so several listeners can share the same receive event.
     */
    public synchronized void handleBaseReturnOut(Response resp, String url) {
        if (StringUtils.isEmpty(resp.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, resp.getMsg());
        } else {
            ResultInfo ri = Config.allChannelMap.get(resp.getTaskId());
            if (ri != null) {
                Bundle bundle = ri.getBundle();
                if (bundle != null) {
                    String event = bundle.getString("extra_event_name");
                    if (Config.allChannelMap.containsKey(resp.getTaskId()) && (url+event).equals(Config.allChannelMap.get(resp.getTaskId()).getUrl())) {
                        DialogUtil.dismissDialog();
                        // On failure the reply's message is toasted and no event fires; either way
                        // the entry is removed, so a repeated reply is ignored.
                        if (resp.success) {
                            handleReturnData(event, resp.result);
                        } else {
                            ToastUtil.showToast(mContext, resp.getMsg());
                        }

                        Config.allChannelMap.remove(resp.getTaskId());
                    }
                }
            }
        }
    }
    /**
     * Matches replies the same way as handleBaseReturnOut, but forwards the result even when the
     * reply reports failure, leaving the listener to inspect it.
     */
    public synchronized void handleBaseReturnOut2(Response resp,String url) {
        if (StringUtils.isEmpty(resp.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, resp.getMsg());
        } else {
            ResultInfo ri = Config.allChannelMap.get(resp.getTaskId());
            if (ri != null) {
                Bundle bundle = ri.getBundle();
                if (bundle != null) {
                    String event = bundle.getString("extra_event_name");
                    if (Config.allChannelMap.containsKey(resp.getTaskId()) && (url+event).equals(Config.allChannelMap.get(resp.getTaskId()).getUrl())) {
                        DialogUtil.dismissDialog();
                        handleReturnData(event, resp.result);
                        Config.allChannelMap.remove(resp.getTaskId());
                    }
                }
            }
        }
    }
}
