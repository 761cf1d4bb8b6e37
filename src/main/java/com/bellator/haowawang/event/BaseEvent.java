/*
 * Base class for the request objects an activity uses to reach the server. The constructor injects
 * fields and loads the saved user info, role and database. A subclass then sets the url, params
 * and progress text and calls onEventOccured to POST through DhNet, or onEventOccuredGet to GET.
 * Messages for the PC side go out on the event bus under EVENT_SEND_MESSAGE, wrapped to suit
 * whichever transport flag is on. outMessageSend first records each task id with its url in
 * Config.allChannelMap, and isReplyTo later matches replies against that map and drops each entry
 * it matches. mHandler, count and isCancelPay hold polling state, and cancelPay clears it.
 */
package com.bellator.haowawang.event;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.data.goods.modify.SetMealSubmit;
import com.bellator.haowawang.data.login.RolePrivilge;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.workman.MessageBeanUtil;
import com.bellator.haowawang.listener.EventListener;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CacheManager;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent implements EventListener {

    /**
     * onEventOccured adds the user's identity fields into this same Bundle, so the caller's object
     * is changed by the request.
     */
    private Bundle params;
    private String url = "";
    private String progressMsg = "";
    protected Dialog dialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the event. Anything
     * posted to it runs on that thread, and cancelPay removes it all.
     */
    protected Handler mHandler = new Handler();
    /**
     * InjectUtil fills this in during the constructor. It is only usable after that.
     */
    @Inject
    protected EventBus eventBus;
    protected BaseActivity activity;
    /**
     * Every call to onEventOccured or onEventOccuredGet replaces this, so it always holds the most
     * recent request.
     */
    public DhNet net_2;
    /**
     * 最大请求次数
     */
    protected int maxRequestCount = 25;
    /**
     * 延时每次单位时间
     */
    protected int spitTime = 1000 * 2;

    /**
     * This is the number of attempts made so far. cancelPay sets it back to 0.
     */
    protected int count = 0;

    protected CacheManager cacheManager;

    protected UserInfo userinfo;
    protected RolePrivilge role;
    protected boolean isCancelPay;
    protected DhDB db;

    /**
     * userinfo and role come from stored preferences. onEventOccured tolerates a null userinfo,
     * but the workman and LAN send paths pass it to MessageBeanUtil, which reads it without
     * checking.
     */
    public BaseEvent(BaseActivity activity) {
        this.activity = activity;
        // Injection has to run before anything touches eventBus. onDestory undoes it, and Inject()
        // can redo it.
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        userinfo = (UserInfo) PreferenceUtils.readObject(activity, ConstantsConfig.USER_INFO, "");
        role = (RolePrivilge) PreferenceUtils.readObject(activity, "role", "");
        db = IocContainer.getShare().get(DhDB.class);
    }

    /**
     * 取消支付，中断轮询
     */
    public void cancelPay() {
        // Passing null removes every pending callback and message on this handler. The flag lets
        // any step that is already running see the cancellation.
        mHandler.removeCallbacksAndMessages(null);
        isCancelPay = true;
        count = 0;
    }

    /**
     * 对话框
     */
    public void showDialogPrompt(Context paramContext, String title, String msg, DialogCallBack callback) {
        // If no IDialog is registered, nothing is shown and the dialog field keeps its previous
        // value.
        IDialog mIDialog = IocContainer.getShare().get(IDialog.class);
        if (mIDialog != null) {
            dialog = mIDialog.showDialog(paramContext, title, msg, callback);
            dialog.show();
        }
    }

    public void showDialogCustom(Context paramContext, String title, String msg, View v, DialogCallBack callBack) {
        IDialog mIDialog = IocContainer.getShare().get(IDialog.class);
        if (mIDialog != null) {
            dialog = mIDialog.showDialogCustom(paramContext, title, msg, v, callBack);
            dialog.show();
        }
    }

    /**
     * This detaches the injected views and event bindings. Call Inject() again before reusing the
     * event.
     */
    public void onDestory() {
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }

    public void Inject() {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
    }


    @Override
    public void onEventOccured(NetTask tastk) {
        // This defaults to no progress dialog.
        onEventOccured(tastk, false);
    }

    public String getProgressMsg() {
        return progressMsg;
    }

    public void setProgressMsg(String progressMsg) {
        this.progressMsg = progressMsg;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设定缓存
     */
    public void useCache(CachePolicy policy) {
        cachePolicy = policy;
        // A CacheManager is fetched only once a caching policy is chosen, and it is then kept for
        // later calls.
        if (cachePolicy != CachePolicy.POLICY_NOCACHE && cacheManager == null) {
            cacheManager = IocContainer.getShare().get(CacheManager.class);
        }
    }

    protected CachePolicy cachePolicy = CachePolicy.POLICY_NOCACHE;

    @Override
    public void onEventOccured(NetTask tastk, boolean isDialog) {
        // A new DhNet is built on each call, carrying the current url and cache event.
        net_2 = new DhNet(getUrl());
        net_2.setCache_event(cache_event);
        Set<String> keys;
        // Without params no fields are sent at all. The identity fields are only added when params
        // already exists.
        if (params != null) {
            // These puts overwrite any keys of the same name the caller already set. For example,
            // a caller's "from" becomes "androidapp".
            if (userinfo != null) {
                params.putString("device_sid", userinfo.getDevice_sn());
                params.putString("staff_id", userinfo.getId());
                params.putString("from", "androidapp");
                params.putString("operate_from", "androidapp");
                params.putString("operate_staff_id", userinfo.getId());
                params.putString("operate_user_id", userinfo.getOperate_user_id());
                params.putString("token", BooleanConfig.getLoginToken(activity));
            }
            keys = params.keySet();
            for (String key : keys) {
                // Each Bundle value is passed through as the Object it was stored as.
                net_2.addParam(key, params.get(key));
            }
        }
        // The progress dialog is used only when progressMsg is non-empty and isDialog is true.
        // Every other case is a plain POST.
        if (!TextUtils.isEmpty(progressMsg)) {
            if (isDialog) {
                net_2.doPostInDialog(progressMsg, tastk);
            } else {
                net_2.doPost(tastk);
            }
        } else {
            net_2.doPost(tastk);
        }
    }

    /**
     * The full stack trace is returned between CRLF pairs. If printing it fails, a fixed marker
     * string is returned.
     */
    public static String getErrorInfoFromException(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

    @Override
    public void onEventOccuredGet(NetTask task, boolean isLoadContacts) {
        // Unlike the POST path, this attaches neither params nor the cache event.
        net_2 = new DhNet(getUrl());
        if (!TextUtils.isEmpty(progressMsg)) {
            net_2.doGet(isLoadContacts, progressMsg, task);
        } else {
            net_2.doGet(isLoadContacts, task);
        }
    }

    /**
     * The chosen set-meal components and the fixed component are flattened into one JSON array of
     * SetMealSubmit entries, each with an empty detail_id. Chosen items always count 1, while
     * fixed items take their own num. For example, two chosen components with 2 and 1 items plus a
     * fixed one with 3 items give 6 entries. With nothing chosen and no fixed component, the
     * result is "".
     */
    public String getSetMealInfo(GoodsOrderInfo mGoodsOrderInfo) {
        List<CGoodsComponent> mCGoodsComponents = mGoodsOrderInfo.getmComponentsChoosed();
        CGoodsComponent fixed = mGoodsOrderInfo.getmCGoodsComponentSolid();
        String meal_info;
        if (CollectionUtils.isEmpty(mCGoodsComponents) && fixed == null) {
            meal_info = "";
        } else {
            List<SetMealSubmit> mSetMealSubmits = new ArrayList<SetMealSubmit>();
            if (!CollectionUtils.isEmpty(mCGoodsComponents)) {
                for (CGoodsComponent mCGoodsComponent : mCGoodsComponents) {
                    List<ListBean> listBeans = mCGoodsComponent.getList();
                    // Each component's list must be non-null, because it is iterated directly.
                    for (ListBean bean : listBeans) {
                        SetMealSubmit mSetMealSubmit = new SetMealSubmit();
                        mSetMealSubmit.setDetail_id("");
                        mSetMealSubmit.setId(bean.getComponent_goods_id());
                        mSetMealSubmit.setName(bean.getName());
                        mSetMealSubmit.setNum(1);
                        mSetMealSubmits.add(mSetMealSubmit);
                    }
                }
            }
            if (fixed != null) {
                List<ListBean> listBeans = fixed.getList();
                for (ListBean bean : listBeans) {
                    SetMealSubmit mSetMealSubmit = new SetMealSubmit();
                    mSetMealSubmit.setDetail_id("");
                    mSetMealSubmit.setId(bean.getComponent_goods_id());
                    mSetMealSubmit.setName(bean.getName());
                    mSetMealSubmit.setNum((int) bean.getNum());
                    mSetMealSubmits.add(mSetMealSubmit);
                }
            }

            meal_info = FastJsonUtil.toJsonString(mSetMealSubmits);
        }
        return meal_info;
    }

    /**
     * This is handed to each POST's DhNet in onEventOccured.
     */
    private String cache_event;

    public String getCache_event() {
        return cache_event;
    }

    public void setCache_event(String cache_event) {
        this.cache_event = cache_event;
    }

    private String tag = "BaseEvent";


    /**
     * Description:发送消息<br/>
     */
    public void sendOutMessage(String encrypt) {
        // The transport flags are checked in order: workman, then XMPP, then LAN, and only the
        // first one set is used. Workman and LAN send a MessageBean JSON envelope, while XMPP
        // sends the string unchanged. With no flag set, the loading dialog is closed and a toast
        // is shown.
        if (BooleanConfig.IS_WORKMAN) {// Workman
            LogUtil.d(tag, "workman发送:" + encrypt);
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, encrypt)));
        } else if (BooleanConfig.IS_XMPP) {//XMPP
            LogUtil.d(tag, "xmpp发送:" + encrypt);
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, encrypt);
        } else if (BooleanConfig.IS_ANDROID_LAN) {//androidSocket
            LogUtil.d(tag, "androidSocket发送:" + encrypt);
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, encrypt)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.tip_pc_none);
        }
    }

    /**
     * Description:<br/>
     * 发送pc数据
     *
     * @param isShowDialog 是否显示对话框
     */
    public void outMessageSend(boolean isShowDialog, String url, String sendMessage, String taskId) {
        // The loading dialog opens before sending. It stays open until something dismisses it, and
        // the no-transport branch below does so itself.
        if (isShowDialog) {
            DialogUtil.showDialog(activity, R.string.loading);
        }
        ResultInfo mResultInfo = new ResultInfo();
        mResultInfo.setUrl(url);
        // The task is registered before the send, so a fast reply can still find it. Reusing a
        // taskId replaces the earlier entry.
        Config.allChannelMap.put(taskId, mResultInfo);
        if (BooleanConfig.IS_WORKMAN) {// Workman
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {//XMPP
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {//android
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.tip_pc_none);
        }
    }

    /**
     * This is the same as the overload above, but the Bundle is also stored on the ResultInfo so
     * the reply handler can read it back.
     */
    public void outMessageSend(boolean isShowDialog, String url, String sendMessage, String taskId, Bundle bundle) {
        if (isShowDialog) {
            DialogUtil.showDialog(activity, R.string.loading);
        }
        ResultInfo mResultInfo = new ResultInfo();
        mResultInfo.setUrl(url);
        mResultInfo.setBundle(bundle);
        Config.allChannelMap.put(taskId, mResultInfo);
        if (BooleanConfig.IS_WORKMAN) {// Workman
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {//XMPP
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {//android
            eventBus.fireEvent(Events.EVENT_SEND_MESSAGE, FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(activity, userinfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, R.string.tip_pc_none);
        }
    }

    /**
     * Description:封装基本数据结构<br/>
     */
    public String getBaseSendMessage(String act, String task_id, JSONObject jsonObject) throws JSONException {
        // For act "a" and task id "t1", the result is
        // {"custom_content":{"api":"a","task_id":"t1","param":{...},"platform":"cmember","action":"android.api"}}.
        JSONObject jsonObjectc = new JSONObject();
        jsonObjectc.put("api", act);
        jsonObjectc.put("task_id", task_id);
        jsonObjectc.put("param", jsonObject);
        jsonObjectc.put("platform", "cmember");
        jsonObjectc.put("action", "android.api");

        JSONObject params = new JSONObject();
        //开始添加content参数
        params.put("custom_content", jsonObjectc);
        return params.toString();
    }

    /**
     * 长连接的回复按 task_id 对应 requests 中以 url 登记的请求（对上后移除登记）；局域网直接回调的结果和
     * 没有 task_id 的回复（如发送失败）都算。
     */
    protected static boolean isReplyTo(Response response, java.util.Map<String, ResultInfo> requests, String url) {
        // A reply with no task id is accepted unconditionally.
        if (response.getTaskId() == null) {
            return true;
        }
        // Suppose requests maps "t1" to url A. A reply for t1 checked with A returns true and
        // removes the entry, so a second t1 reply then returns false. Checked with url B, it
        // returns false and the entry stays.
        ResultInfo info = requests.get(response.getTaskId());
        if (info == null || !url.equals(info.getUrl())) {
            return false;
        }
        requests.remove(response.getTaskId());
        return true;
    }
}
