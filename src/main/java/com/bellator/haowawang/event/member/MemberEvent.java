/*
 * Runs three member recharge requests (fetching a recharge order id, listing payment types,
 * submitting a charge) and hands each parsed result to the hosting screen. Every request checks
 * BooleanConfig.IS_LAN: when true, an AsyncTask calls OkHttpUtilUsage on a worker thread and
 * passes the returned string to the shared parse method; otherwise a JSON envelope with a random
 * task id goes out through outMessageSend, and the answer returns later as an
 * event_receive_message Response. All three @OnEvent handlers receive every such message, and each
 * acts only when the task id's Config.allChannelMap entry carries its own URL. Parsed data reaches
 * MemberRechargeActivity or CheckOutActivity according to the activity's runtime type.
 */
package com.bellator.haowawang.event.member;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.member.MemberRechargeActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.member.MemberChargeId;
import com.bellator.haowawang.data.member.MemberChargeOk;
import com.bellator.haowawang.data.member.MemberChargeType;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

public class MemberEvent extends BaseEvent {
    private String TAG = "MemberEvent";
    /**
     * Kept as the base type; the parse methods downcast with instanceof, so any other activity
     * type gets dialogs and toasts but no data.
     */
    private BaseActivity activity;

    public MemberEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The eight arguments are forwarded positionally, and MemberChargeTask reads them back as
     * params[0] to params[7], so their order must match OkHttpUtilUsage.memberChargeMoney.
     */
    public void memberChargeMoney(String member_id, String value, String pay_type, String custom_id,
                                  String order_id, String staff_id, String activity_id, String from) {
        // Only this method and getMemberPayType check connectivity first; when offline, nothing is
        // sent and only a short toast appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else if (BooleanConfig.IS_LAN) {
            new MemberChargeTask().execute(member_id, value, pay_type, custom_id, order_id, staff_id, activity_id, from);
        } else {
            memberChargeOut(member_id, value, pay_type, custom_id, order_id, staff_id, activity_id, from);
        }
    }

    private void memberChargeOut(String member_id, String value, String pay_type, String custom_id,
                                 String order_id, String staff_id, String activity_id, String from) {
        // The dialog opens before sending and is closed by handMemberChargeOut when a reply for
        // this task id, or one with no task id, arrives.
        DialogUtil.showDialog(activity, "充值中...");
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();

        msgJson.put("api", "/android_app/Member/recharge");

        JSONObject paramJson = new JSONObject();
        // master_id and staff_id are taken from the inherited userinfo rather than from the method
        // arguments.
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("member_id", member_id);

        paramJson.put("value", value);
        paramJson.put("pay_type", pay_type);
        // A null or empty custom_id is sent as an empty string, so the key is present in every
        // request; activity_id below follows the same rule.
        paramJson.put("custom_id", StringUtils.isEmpty(custom_id) ? "" : custom_id);
        paramJson.put("platform", "client_scan_recharge");
        // The order_id argument travels under the key platform_id.
        paramJson.put("platform_id", order_id);

        paramJson.put("activity_id", StringUtils.isEmpty(activity_id) ? "" : activity_id);
        paramJson.put("from", from);

        msgJson.put("param", paramJson);

        // The same taskId is written into the message and passed to outMessageSend, and it is the
        // key the handlers later look up in Config.allChannelMap.
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        // The request body is the whole message nested under custom_content.
        paramsXmpp.put("custom_content", msgJson);

        outMessageSend(false, UrlConfig.URL_MEMBER_PAY, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handMemberChargeOut(Response response) {
        // A message without a task id reaches all three handlers. This handler is the only one
        // that toasts it, so such a message produces one toast, while every handler closes the
        // dialog.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else if (Config.allChannelMap.containsKey(response.getTaskId())
                && UrlConfig.URL_MEMBER_PAY.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            LogUtil.d(TAG, "handMemberChargeOut:" + response.result);
            DialogUtil.dismissDialog();
            if (response.success) {
                handMemberCharge(response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
            // Removing the entry after handling means a repeated message with the same task id
            // matches none of the handlers.
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    private void handMemberCharge(String result) {
        // Replies arrive asynchronously, so the activity may already be finished; in that case the
        // result is dropped without any UI call.
        boolean isFinished = CommonUtils.isActivityFinished(activity);
        if (!isFinished) {
            MemberChargeOk bean = FastJsonUtil.model(result, MemberChargeOk.class);
            // The activity is updated only when the parsed result flag is true and the host is a
            // recharge screen, but the server message is toasted in either case.
            if (bean.isResult() && activity instanceof MemberRechargeActivity) {
                MemberRechargeActivity memberRechargeActivity = (MemberRechargeActivity) activity;
                memberRechargeActivity.setPayChargeOk(bean);
            }
            ToastUtil.showToast(activity, bean.getMsg());
        }
    }

    /**
     * No connectivity check is made here, unlike the charge and pay type entry points.
     */
    public void initMemberChargeId(String member_id) {
        if (BooleanConfig.IS_LAN) {
            new MemberChargeIdTask().execute(member_id);
        } else {
            getMemberChargeIdOut(member_id);
        }
    }

    /**
     * No loading dialog is opened on this path, yet the matching handler still calls
     * dismissDialog.
     */
    private void getMemberChargeIdOut(String member_id) {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();

        msgJson.put("api", "/android_app/Member/rechargePar");

        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("member_id", member_id);

        msgJson.put("param", paramJson);

        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        outMessageSend(false, UrlConfig.URL_MEMBER_ORDERID, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handMemberChargeIdOut(Response response) {
        // Only the dialog is closed here; the toast for a message without a task id comes from
        // handMemberChargeOut.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handMemberChargeOut提示
        } else if (Config.allChannelMap.containsKey(response.getTaskId())
                && UrlConfig.URL_MEMBER_ORDERID.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            LogUtil.d(TAG, "handMemberChargeIdOut:" + response.result);
            DialogUtil.dismissDialog();
            if (response.success) {
                handMemberChargeId(response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
            // The entry is removed whether the reply succeeded or failed.
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    /**
     * Shared by the LAN task and the message handler; it is public while the other parse methods
     * are private.
     */
    public void handMemberChargeId(String result) {
        boolean isFinished = CommonUtils.isActivityFinished(activity);
        if (!isFinished) {
            MemberChargeId mMemberChargeId = FastJsonUtil.model(result, MemberChargeId.class);
            MemberChargeId.DataBean data = mMemberChargeId.getData();
            // When data is null, nothing is updated and no toast is shown.
            if (data != null) {
                MemberChargeId.DataBean.CMemberRechargeRecordBean mCMemberRechargeRecord = data.getCMemberRechargeRecord();
                // The recharge record id becomes the order id on the recharge screen or the
                // platform id on the checkout screen, so the later charge can pass it back as
                // order_id.
                String order_id = mCMemberRechargeRecord.getId();
                if (activity instanceof MemberRechargeActivity) {
                    MemberRechargeActivity memberRechargeActivity = (MemberRechargeActivity) activity;
                    memberRechargeActivity.setOrderId(order_id);
                } else if (activity instanceof CheckOutActivity) {
                    CheckOutActivity mCheckOutActivity = (CheckOutActivity) activity;
                    mCheckOutActivity.setPlatFormId(order_id);
                }
            }
        }
    }

    public void getMemberPayType(String member_id) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else if (BooleanConfig.IS_LAN) {
            new MemberPayTypeTask().execute(member_id);
        } else {
            memberPayTypeOut(member_id);
        }
    }

    private void memberPayTypeOut(String member_id) {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();

        msgJson.put("api", "/android_app/Member/rechargeType");

        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("member_id", member_id);

        msgJson.put("param", paramJson);

        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");

        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);

        // Unlike the other two requests, this one passes true as the first argument to
        // outMessageSend.
        outMessageSend(true, UrlConfig.URL_MEMBER_PAYTYPE, paramsXmpp.toString(), taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleMemberPayTypeOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handMemberChargeOut提示
        } else if (Config.allChannelMap.containsKey(response.getTaskId())
                && UrlConfig.URL_MEMBER_PAYTYPE.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            LogUtil.d(TAG, "handleMemberPayTypeOut:" + response.result);
            DialogUtil.dismissDialog();
            if (response.success) {
                handleMemberPayType(response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
            // The entry is cleared for both success and failure, as in the other handlers.
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    private void handleMemberPayType(String result) {
        boolean isFinished = CommonUtils.isActivityFinished(activity);
        if (!isFinished) {
            MemberChargeType mMemberChargeType = FastJsonUtil.model(result, MemberChargeType.class);
            List<MemberChargeType.DataBean> list = mMemberChargeType.getData();

            // A null or empty list shows a toast instead of opening any dialog.
            if (!CollectionUtils.isEmpty(list)) {
                if (activity instanceof MemberRechargeActivity) {
                    MemberRechargeActivity memberRechargeActivity = (MemberRechargeActivity) activity;
                    memberRechargeActivity.showDialogList(list, 1);
                } else if (activity instanceof CheckOutActivity) {
                    CheckOutActivity mCheckOutActivity = (CheckOutActivity) activity;
                    // Config.check_event_type selects the checkout UI: 1 opens the custom pay
                    // dialog, 2 opens the list popup with POP_LIST_TWO, and any other value shows
                    // nothing.
                    if (1 == Config.check_event_type) {
                        mCheckOutActivity.setCustomPayDialog(list);
                    } else if (2 == Config.check_event_type) {
                        mCheckOutActivity.showDialogList(list, CheckOutActivity.POP_LIST_TWO);
                    }
                }
            } else {
                ToastUtil.showToast(activity, "没有可支持的其他方式");
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the dialog calls stay on the UI side.
     */
    class MemberPayTypeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getMemberPayType(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(TAG, "MemberPayTypeTask:" + result);
            // An empty result closes the dialog with no toast, because the parse step is skipped.
            if (!StringUtils.isEmpty(result)) {
                handleMemberPayType(result);
            }
        }
    }

    class MemberChargeIdTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the member id passed to execute by initMemberChargeId.
            return OkHttpUtilUsage.getMemberOrderId(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(TAG, "onPostExecute:" + result);
            if (!StringUtils.isEmpty(result)) {
                handMemberChargeId(result);
            }
        }
    }

    class MemberChargeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, "充值中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameter order is member_id, value, pay_type, custom_id, order_id, staff_id,
            // activity_id, from, the same order memberChargeMoney passes to execute.
            return OkHttpUtilUsage.memberChargeMoney(params[0], params[1], params[2], params[3],
                    params[4], params[5], params[6], params[7]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "MemberChargeTask:" + result);
            // The dialog is closed before parsing, so it goes away even if the result is empty and
            // handMemberCharge is skipped.
            DialogUtil.dismissDialog();
            if (!StringUtils.isEmpty(result)) {
                handMemberCharge(result);
            }
        }
    }
}
