/*
 * Runs the queue screens' server calls: loading queue categories, taking a queue number, and
 * opening a seat for a queued item. Each public entry point picks a path from
 * BooleanConfig.IS_LAN. On LAN an AsyncTask calls OkHttpUtilUsage off the UI thread and passes the
 * reply to a shared handler. Otherwise a JSON message tagged with a random taskId goes out through
 * outMessageSend, and an @OnEvent listener for "event_receive_message" finds that taskId in
 * Config.allChannelMap, checks its URL, calls the same handler and removes the entry. Every
 * handler does nothing once the activity has finished.
 */
package com.bellator.haowawang.event.turntable;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.paihao.PaiDuiActivity;
import com.bellator.haowawang.activity.home.paihao.QuHaoActivity;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.queue.PushBean;
import com.bellator.haowawang.data.queue.QueueBean;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to one BaseActivity. The reply handlers cast it to PaiDuiActivity or QuHaoActivity to
 * decide what to do with results, so the same event object can serve both screens.
 */
public class PaiduiEvent extends BaseEvent {
    private String tag = "PaiduiEvent";
    private BaseActivity activity;

    public PaiduiEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 获取类别
     */
    public void getQueueCategory(boolean hasDialog) throws JSONException {
        // Only the category load checks the network first. With no network it shows a toast and
        // sends nothing, while the other two entry points send without this check.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(activity, R.string.tip_nonet);
        } else {
            if (BooleanConfig.IS_LAN) {
                TaskUtils.executeAsyncTask(new QueueCategoryTask(hasDialog));
            } else {
                getQueueCategoryOut(hasDialog);
            }
        }
    }

    /**
     * OUT获取类别
     */
    private void getQueueCategoryOut(boolean hasDialog) throws JSONException {
        // A fresh UUID per request lets the listener tell this reply apart from replies to other
        // requests that arrive on the same event.
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());

        String paramsXmpp = getBaseSendMessage("/android_app/Queue/queue", taskId, paramJson);
        outMessageSend(hasDialog, UrlConfig.URL_PAIDUI_QUEUE, paramsXmpp,
                taskId);
    }

    /**
     * All three listeners receive every "event_receive_message". Only this one shows a toast for a
     * message without a taskId, and the others just dismiss the dialog, so such a message is
     * toasted once.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleQueueCategoryOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            //无taskId的消息，直接提示
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else if (Config.allChannelMap.containsKey(response.getTaskId())
                && UrlConfig.URL_PAIDUI_QUEUE.equals(Config.allChannelMap.get(
                response.getTaskId()).getUrl())) {
            LogUtil.d(tag, "handleQueueCategoryOut:" + response.result);
            DialogUtil.dismissDialog();
            if (response.success) {
                handleQueueCategory(response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
            // Removing the entry after handling means a second reply with the same taskId fails
            // the containsKey check and is ignored.
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    /**
     * The reply is parsed on every live activity, but only a PaiDuiActivity receives the
     * QueueBean. On any other screen the parsed value is dropped.
     */
    private void handleQueueCategory(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            QueueBean mQueueBean = FastJsonUtil.model(result, QueueBean.class);
            LogUtil.e(tag, "handleQueueCategory:" + (activity instanceof PaiDuiActivity));
            if (activity instanceof PaiDuiActivity) {
                PaiDuiActivity mPaiDuiActivity = (PaiDuiActivity) activity;
                mPaiDuiActivity.setQueueBean(mQueueBean);
            }
        }
    }

    /**
     * 获取排队编号
     */
    public void getPaiDuiNumber(String person_number, String tel, String is_print) throws JSONException {
        // The three arguments are passed to the task in this order, and PaiDuiNumberGetTaks reads
        // them back by index 0, 1 and 2.
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new PaiDuiNumberGetTaks(), person_number, tel, is_print);
        } else {
            getPaiDuiNumberOut(person_number, tel, is_print);
        }
    }

    /**
     * OUT获取排队编号
     */
    private void getPaiDuiNumberOut(String person_number, String tel, String is_print) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("person_number", person_number);
        paramJson.put("tel", tel);
        paramJson.put("is_print", is_print);

        String paramsXmpp = getBaseSendMessage("/android_app/Queue/push_item", taskId, paramJson);
        // This request always shows the loading dialog, unlike the category load whose dialog is
        // optional.
        outMessageSend(true, UrlConfig.URL_PAIDUI_PUSHITEM, paramsXmpp, taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlePaiDuiNumberGetOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            //无taskId的消息，由handleQueueCategoryOut提示
            DialogUtil.dismissDialog();
        } else if (Config.allChannelMap.containsKey(response.getTaskId())
                && UrlConfig.URL_PAIDUI_PUSHITEM.equals(Config.allChannelMap.get(
                response.getTaskId()).getUrl())) {
            LogUtil.d(tag, "handlePaiDuiNumberGetOut:" + response.result);
            DialogUtil.dismissDialog();
            if (response.success) {
                handlePaiDuiNumberGet(response.result);
            } else {
                ToastUtil.showToast(activity, response.getMsg());
            }
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    /**
     * 取号成功后打印排队号并关闭页面
     */
    private void handlePaiDuiNumberGet(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            // Printing happens only on QuHaoActivity. If printing throws, the user is told and the
            // screen still closes with RESULT_OK, since the number was already taken.
            if (activity instanceof QuHaoActivity) {
                QuHaoActivity mQuHaoActivity = (QuHaoActivity) activity;
                PushBean mPushBean = FastJsonUtil.model(result, PushBean.class);
                // A reply that arrives but carries a false result shows the server message and
                // returns, so the screen stays open and nothing is printed.
                if (!mPushBean.isResult()) {
                    ToastUtil.showToast(activity, mPushBean.getMsg());
                    return;
                }
                try {
                    mQuHaoActivity.printBluetooth(mPushBean);
                } catch (WriterException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, "打印失败");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, "打印失败");
                }
            }
            // Screens other than QuHaoActivity skip parsing and printing and are closed with
            // RESULT_OK straight away.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Opens a seat for a queued item. On the long-connection path the staff_id argument is not
     * sent; userinfo's id is used instead.
     */
    public void paiHaoOpenseat(String item_id, String seat_id, String staff_id) throws JSONException {
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new PaiHaoOpenseatTask(), item_id, seat_id, staff_id);
        } else {
            paiHaoOpenseatOut(item_id, seat_id, staff_id);
        }
    }

    /**
     * OUT
     */
    private void paiHaoOpenseatOut(String item_id, String seat_id, String staff_id) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("item_id", item_id);
        paramJson.put("seat_id", seat_id);

        String paramsXmpp = getBaseSendMessage("/android_app/Queue/order_item", taskId, paramJson);

        Bundle params = new Bundle();
        params.putString("item_id", item_id);
        // The item_id is appended to the URL and also kept in the bundle so the listener can
        // rebuild the same URL. For example, item_id "12" gives URL_PAIDUI_ORDERLITEM + "12", and
        // only a reply registered under that exact string is handled.
        outMessageSend(true, UrlConfig.URL_PAIDUI_ORDERLITEM + item_id, paramsXmpp, taskId, params);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlePaiHaoOpenseatOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            //无taskId的消息，由handleQueueCategoryOut提示
            DialogUtil.dismissDialog();
        } else {
            // The stored ResultInfo is read first because the expected URL depends on the item_id
            // in its bundle. An unknown taskId or a missing bundle makes the message fall through
            // untouched.
            ResultInfo info = Config.allChannelMap.get(response.getTaskId());
            if (info != null) {
                Bundle bd = info.getBundle();
                if (bd != null) {
                    String item_id = bd.getString("item_id");
                    if (Config.allChannelMap.containsKey(response.getTaskId())
                            && (UrlConfig.URL_PAIDUI_ORDERLITEM + item_id)
                            .equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                        LogUtil.d(tag, "handlePaiHaoOpenseatOut:" + response.result);
                        DialogUtil.dismissDialog();
                        if (response.success) {
                            handlePaiHaoOpenseat(response.result);
                        } else {
                            ToastUtil.showToast(activity, response.getMsg());
                        }
                        Config.allChannelMap.remove(response.getTaskId());
                    }
                }
            }
        }
    }

    /**
     * The current screen is finished before the toast is shown, and the toast still uses it as
     * context. When the good-seat cache is supported, the PaiDuiActivity found on the activity
     * stack is closed too. Otherwise the queue page is asked to refresh instead.
     */
    private void handlePaiHaoOpenseat(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            activity.finish();
            Toast.makeText(activity, "开台成功，开始就餐", Toast.LENGTH_SHORT).show();
            if (BooleanConfig.isGoodSeatCacheSupport(activity)) {
                Activity mPaiDuiActivity = ActivityTack.getInstanse().getActivityByClass(PaiDuiActivity.class);
                if (mPaiDuiActivity != null) {
                    mPaiDuiActivity.finish();
                }
            } else {
                /*延时通知刷新排队页面*/
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This fires about 100 ms after the current screen starts finishing, so
                        // the refresh is not run in the same pass as the finish call.
                        eventBus.fireEvent("event_refresh_paidui_page");
                    }
                }, 100);
            }
        }
    }

    /**
     * 获取排队号
     */
    class PaiDuiNumberGetTaks extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            // Arguments are read by position, so a call with fewer than three strings would throw
            // ArrayIndexOutOfBoundsException here.
            String person_number = params[0];
            String tel = params[1];
            String is_print = params[2];
            return OkHttpUtilUsage.getPaiDuiNumber(person_number, tel, is_print);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "PaiDuiNumberGetTaks:" + result);
            // An empty reply closes the dialog with no message and leaves the screen open. A
            // non-empty one goes to handlePaiDuiNumberGet, which checks the result flag itself.
            if (!StringUtils.isEmpty(result)) {
                handlePaiDuiNumberGet(result);
            }
        }
    }

    class PaiHaoOpenseatTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            // The order is item_id, seat_id, staff_id, matching the execute call in
            // paiHaoOpenseat. Unlike the long-connection path, the passed staff_id is sent here.
            String item_id = params[0];
            String seat_id = params[1];
            String staff_id = params[2];
            return OkHttpUtilUsage.paiHaoOpenSeat(item_id, seat_id, staff_id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first. An empty result leaves the page open with no message,
            // and a refusal shows the server's message, as on the long-connection path.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "PaiHaoOpenseatTask:" + result);
            if (!StringUtils.isEmpty(result)) {
                BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
                // The flag is checked here because handlePaiHaoOpenseat does not parse the reply
                // and would close the screen on any input.
                if (bean.isResult()) {
                    handlePaiHaoOpenseat(result);
                } else {
                    ToastUtil.showToast(activity, bean.getMsg());
                }
            }
        }
    }

    /**
     * 获取排队类别
     */
    class QueueCategoryTask extends AsyncTask<Void, Void, String> {

        /**
         * Set once in the constructor; it only decides whether onPreExecute shows the loading
         * dialog.
         */
        private boolean showDialog;

        public QueueCategoryTask(boolean hasDialog) {
            showDialog = hasDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showDialog) {
                DialogUtil.showDialog(activity, R.string.loading);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilUsage.getQueueCategory();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed even when showDialog was false and no dialog was opened by
            // this task.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "getQueueCategory:" + result);
            // An empty reply leaves the current QueueBean in place. A non-empty one is parsed and
            // given to a PaiDuiActivity without any result-flag check.
            if (!StringUtils.isEmpty(result)) {
                handleQueueCategory(result);
            }
        }
    }
}
