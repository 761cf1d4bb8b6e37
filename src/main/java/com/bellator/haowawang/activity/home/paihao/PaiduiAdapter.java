/*
 * Displays a restaurant waiting queue in a RecyclerView, one row per waiting party with its index,
 * party size, phone, wait time and call count, plus a hidden panel for opening a seat or passing
 * the number. Calling and passing a number each take one of two routes. When BooleanConfig.IS_LAN
 * is set, an AsyncTask makes a direct HTTP request and hands any non-empty reply to
 * handleCallPaiHao or handlePassPaiHaoNumber. Otherwise a JSON envelope is fired on the event bus,
 * and a ResultInfo holding the URL and a bundle with item_id and position is registered in
 * Config.allChannelMap under a fresh task id. eventBus and userInfo are only filled once
 * onCreateViewHolder has run; clearInject releases the injection.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.queue.PaiHaoCallBean;
import com.bellator.haowawang.data.queue.QueueListBean;
import com.bellator.haowawang.data.workman.MessageBeanUtil;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.xunfeike.XunFeiUtil;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class PaiduiAdapter extends RecyclerView.Adapter<PaiduiAdapter.PaiduiViewHolder> {

    /**
     * Filled by InjectUtil.inject in onCreateViewHolder, so it stays null until the first row is
     * created; outMessageSend and handlePassPaiHaoNumber use it.
     */
    @Inject
    protected EventBus eventBus;

    /**
     * The context is later cast to Activity and BaseActivity in click handlers, so it has to be
     * such an activity. No list is set here, so getItemCount returns 0 until setQueueList.
     */
    public PaiduiAdapter(Context context, PaiduiFragment paiduiFragment) {
        this.context = context;
        mPaiduiFragment = paiduiFragment;
    }

    /**
     * Takes params {item_id, position}. The position is kept in a field because doInBackground
     * runs off the main thread and onPostExecute needs it later on the main thread.
     */
    class CallPaiHaoTask extends AsyncTask<String, Void, String> {

        private String position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            position = params[1];
            return OkHttpUtilUsage.callPaiHaoNum(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "CallPaiHaoTask:" + s);
            // A null or empty reply leaves the list untouched, and no error is shown; the dialog
            // has already been dismissed above.
            if (!StringUtils.isEmpty(s)) {
                handleCallPaiHao(s, position);
            }
        }
    }

    /**
     * position is the adapter index as a string, for example "3", and is parsed back with
     * Integer.parseInt when the reply is handled.
     */
    private void callPaiHaoNumber(String item_id, String position) throws JSONException {
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new CallPaiHaoTask(), new String[]{item_id, position});
        } else {
            callPaiHaoNumOut(item_id, position);
        }
    }

    private void callPaiHaoNumOut(String item_id, String position) throws JSONException {
        // 取得执行对象的唯一id
        String taskId = UUID.randomUUID().toString();
        JSONObject p = new JSONObject();
        p.put("master_id", userInfo.getMaster_id());
        p.put("staff_id", userInfo.getId());
        p.put("item_id", item_id);
        String json = getBaseSendMessage("/android_app/Queue/call_item", taskId, p);

        Bundle bundle = new Bundle();
        bundle.putString("item_id", item_id);
        bundle.putString("position", position);
        // The target URL is the base URL with item_id appended. The bundle carries item_id and
        // position so the row can be found again when the reply arrives.
        outMessageSend(true, UrlConfig.URL_PAIDUI_CALLITEM + item_id, json, taskId, bundle);
    }

    /**
     * Parses the reply and, only when data is present, stores the new call count on the row and
     * rebinds it so the button text reads the new number. position must be a numeric, in-range
     * index, or parseInt or get throws.
     */
    public void handleCallPaiHao(String result, String position) {

        PaiHaoCallBean paiHaoCallBean = FastJsonUtil.model(result, PaiHaoCallBean.class);
        PaiHaoCallBean.DataBean data = paiHaoCallBean.getData();
        if (data != null) {
            PaiHaoCallBean.DataBean.ItemBean itemBean = data.getItem();
            int currentposition = Integer.parseInt(position);
            queueList.get(currentposition).setCall_number(itemBean.getValue().getCall_number() + "");
            notifyItemChanged(currentposition);
            // Speech is started only when the engine is idle. The announcement is the row's index
            // followed by the fixed Chinese phrase, and it is queued again 5000 ms later on
            // mHandler without a second idle check.
            if (!XunFeiUtil.getInstance(context).isSpeakIng()) {
                XunFeiUtil.getInstance(context).speekWords(itemBean.getValue().getIndex() + "请至前台就餐");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XunFeiUtil.getInstance(context).speekWords(itemBean.getValue().getIndex() + "请至前台就餐");
                    }
                }, 5000);
            }
        }
    }

    /**
     * 构建调用接口所需的数据格式
     *
     * @param url
     * @param sendMessage
     * @param taskId
     * @param params
     */
    public void outMessageSend(boolean show_dialog, String url, String sendMessage, String taskId,
                               Bundle params) {
        // Five-argument variant: the ResultInfo also keeps the bundle. The entry is put in the map
        // before the event fires, so a reply can find it. The Workman and Android-LAN modes wrap
        // the message in a message bean, while XMPP sends the raw JSON. If none of the three flags
        // is set, the dialog is dismissed and a toast is shown instead.
        if (show_dialog) {
            DialogUtil.showDialog(context, R.string.loading);
        }

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);
        resultInfo.setBundle(params);

        Config.allChannelMap.put(taskId, resultInfo);

        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(context, R.string.tip_pc_none);
        }
    }

    /**
     * 构建调用接口所需的数据格式
     *
     * @param url
     * @param sendMessage
     * @param taskId
     */
    public void outMessageSend(boolean show_dialog, String url, String sendMessage, String taskId) {
        // Same routing as the overload above, but the ResultInfo carries only the URL and has no
        // bundle.
        if (show_dialog) {
            DialogUtil.showDialog(context, R.string.loading);
        }

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setUrl(url);

        Config.allChannelMap.put(taskId, resultInfo);

        if (BooleanConfig.IS_WORKMAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            eventBus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            eventBus.fireEvent("event_send_message",
                    FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(context, userInfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(context, R.string.tip_pc_none);
        }
    }

    /**
     * Builds the envelope, for example
     * {"custom_content":{"api":"/android_app/Queue/call_item","task_id":"<uuid>","param":{...},"platform":"cmember","action":"android.api"}}.
     */
    public String getBaseSendMessage(String api, String taskid, JSONObject param) throws
            JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("api", api);
        jsonObject.put("task_id", taskid);
        jsonObject.put("param", param);
        jsonObject.put("platform", "cmember");
        jsonObject.put("action", "android.api");
        JSONObject json = new JSONObject();
        json.put("custom_content", jsonObject);
        return json.toString();
    }

    /**
     * Mirrors callPaiHaoNumber, but targets the cancel_item API and removes the row on success.
     */
    private void passPaiHaoNumber(String item_id, String position) throws JSONException {
        if (BooleanConfig.IS_LAN) {
            TaskUtils.executeAsyncTask(new PassPaiHaoNumberTask(), new String[]{item_id, position});
        } else {
            passPaiHaoNumberOut(item_id, position);
        }
    }

    private void passPaiHaoNumberOut(String item_id, String position) throws JSONException {
        // 取得执行对象的唯一id
        String taskId = UUID.randomUUID().toString();
        JSONObject p = new JSONObject();
        p.put("master_id", userInfo.getMaster_id());
        p.put("staff_id", userInfo.getId());
        p.put("item_id", item_id);
        String json = getBaseSendMessage("/android_app/Queue/cancel_item", taskId, p);

        Bundle bundle = new Bundle();
        bundle.putString("item_id", item_id);
        bundle.putString("position", position);
        outMessageSend(true, UrlConfig.URL_PAIDUI_CANCELITEM + item_id, json, taskId, bundle);
    }

    /**
     * The reply content is not read; the row at position is simply removed. The rows after it are
     * then rebound so that the positions captured in their click listeners shift down. For
     * example, with 5 rows, removing index 2 leaves 4 rows and rebinds range (2, 2). Removing the
     * last row needs no range update.
     */
    public void handlePassPaiHaoNumber(String result, String position) {
        int itemPosition = Integer.parseInt(position);
        queueList.remove(itemPosition);
        notifyItemRemoved(itemPosition);
        if (itemPosition < queueList.size()) {
            notifyItemRangeChanged(itemPosition, queueList.size() - itemPosition);
        }
        // Fired after the removal so that listeners can refresh the queue counts.
        eventBus.fireEvent("event_refresh_paidui_number");
    }

    /**
     * 过号
     */
    class PassPaiHaoNumberTask extends AsyncTask<String, Void, String> {

        private String position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            position = params[1];
            return OkHttpUtilUsage.passPaiHaoNum(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "PassPaiHaoNumberTask:" + s);
            if (!StringUtils.isEmpty(s)) {
                handlePassPaiHaoNumber(s, position);
            }
        }
    }

    /**
     * Caches the row's views once per inflated item so onBindViewHolder avoids repeated
     * findViewById calls.
     */
    public class PaiduiViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pd_index, tv_pd_people, tv_pd_phone, tv_pd_time, tv_pd_count;
        private ImageView img_show_other;
        private RelativeLayout rv_hide_bottom;
        private TextView tv_pd_openseat, tv_pd_pass;

        public PaiduiViewHolder(View itemView) {
            super(itemView);
            tv_pd_index = (TextView) itemView.findViewById(R.id.tv_pd_index);
            tv_pd_people = (TextView) itemView.findViewById(R.id.tv_pd_people);
            tv_pd_phone = (TextView) itemView.findViewById(R.id.tv_pd_phone);
            tv_pd_time = (TextView) itemView.findViewById(R.id.tv_pd_time);
            tv_pd_count = (TextView) itemView.findViewById(R.id.tv_pd_count);
            img_show_other = (ImageView) itemView.findViewById(R.id.img_show_other);
            rv_hide_bottom = (RelativeLayout) itemView.findViewById(R.id.rv_hide_bottom);
            tv_pd_openseat = (TextView) itemView.findViewById(R.id.tv_pd_openseat);
            tv_pd_pass = (TextView) itemView.findViewById(R.id.tv_pd_pass);
        }
    }

    private Context context;
    /**
     * Held by reference: setQueueList, addQueueList and clearData work on the caller's own list
     * object.
     */
    private List<QueueListBean.DataBean.ListBean> queueList;
    /**
     * Created during construction, so delayed speech runs on the looper of the thread that built
     * the adapter.
     */
    private Handler mHandler = new Handler();
    private String tag = "PaiduiAdapter";
    private UserInfo userInfo;
    private PaiduiFragment mPaiduiFragment;

    /**
     * Only swaps the reference and does not notify the RecyclerView; the caller must refresh it.
     */
    public void setQueueList(List<QueueListBean.DataBean.ListBean> queueList) {
        this.queueList = queueList;
    }

    /**
     * Does nothing while either list is null, so setQueueList has to come first on a fresh
     * adapter. No change notification is sent.
     */
    public void addQueueList(List<QueueListBean.DataBean.ListBean> queueList) {
        if (this.queueList != null && queueList != null) {
            this.queueList.addAll(queueList);
        }
    }

    /**
     * Empties the same list in place rather than dropping it, so later addQueueList calls still
     * work.
     */
    public void clearData() {
        if (queueList != null) {
            queueList.clear();
        }
    }

    @Override
    public PaiduiAdapter.PaiduiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs on every new view holder, so the injection is repeated, but eventBus is set before
        // any row can be clicked.
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_paidui, parent, false);
        // Reloads the logged-in user each time; the call and pass envelopes read master_id and id
        // from it.
        userInfo = (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");
        return new PaiduiAdapter.PaiduiViewHolder(itemView);
    }

    public void clearInject() {
        InjectUtil.unInjectView(this);
        EventInjectUtil.unInject(this);
    }

    @Override
    public void onBindViewHolder(PaiduiAdapter.PaiduiViewHolder holder, final int position) {
        // position is captured by the listeners below. It stays correct only because removals
        // rebind the following rows.
        final QueueListBean.DataBean.ListBean mListBean = queueList.get(position);
        holder.tv_pd_index.setText(mListBean.getIndex());
        holder.tv_pd_people.setText(mListBean.getPerson_number() + "人");
        holder.tv_pd_phone.setText(mListBean.getTel());
        // setFlags replaces all paint flags with just the underline flag, so anti-aliasing has to
        // be turned back on afterwards.
        holder.tv_pd_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_pd_phone.getPaint().setAntiAlias(true);
        holder.tv_pd_phone.setTextColor(context.getResources().getColor(R.color.no26_blue));

        holder.tv_pd_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With CALL_PHONE granted, the number shown in the row is dialled, and any failure
                // becomes a toast. Without it, the permission is requested under CALL_PERM and the
                // user has to tap again once it is granted.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.CALL_PHONE)) {
                    // Have permission, do the thing!
                    try {
                        CommonUtils.callPhone((Activity) context, holder.tv_pd_phone.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, R.string.no_call_support);
                    }
                } else {
                    // Ask for one permission
                    EasyPermissions.requestPermissions((BaseActivity) context,
                            context.getResources().getString(R.string.str_request_phone_message),
                            EasyPermissionConfig.CALL_PERM,
                            Manifest.permission.CALL_PHONE);
                }
            }
        });

        holder.tv_pd_time.setText(mListBean.getWait_time());
        holder.tv_pd_count.setText("叫号(" + mListBean.getCall_number() + ")");

        holder.img_show_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state lives on the list item rather than the view, so it survives
                // recycling. Rebinding applies the four isClick-driven styles below.
                mListBean.setClick(!mListBean.isClick());
                notifyItemChanged(position);
            }
        });

        // An expanded row shows an orange call button, an up arrow and the bottom panel. A
        // collapsed row shows blue, a down arrow and hides the panel.
        holder.tv_pd_count.setTextColor(mListBean.isClick() ? context.getResources().getColor(R.color.no26_orange) : context.getResources().getColor(R.color.no26_blue));
        holder.tv_pd_count.setBackgroundResource(mListBean.isClick() ? R.drawable.rectangle_orange : R.drawable.rectangle);
        holder.img_show_other.setImageResource(mListBean.isClick() ? R.drawable.up : R.drawable.dowm);
        holder.rv_hide_bottom.setVisibility(mListBean.isClick() ? View.VISIBLE : View.GONE);

        holder.tv_pd_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callPaiHaoNumber(mListBean.getId(), position + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tv_pd_openseat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item id and party size are written to static Config fields and the
                // queue/reserve flags are set before OpenSeatActivity is launched.
                Config.item_id = mListBean.getId();
                BooleanConfig.IS_PAIHAO = true;
                BooleanConfig.IS_RESERVE = false;
                Config.paihao_people = mListBean.getPerson_number();
                OpenSeatActivity.toOpenSeatActivity((Activity) context, 0, "0");
            }
        });
        holder.tv_pd_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing cannot be undone, so it goes through a confirmation dialog first.
                showPassPaiHao("过号不能撤销，需重新排号，确定过号？", mListBean.getId(), position + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return queueList == null ? 0 : queueList.size();
    }

    public void showPassPaiHao(String alert_content, final String item_id, final String pos) {

        // The only extra button, at index 0, confirms the action. Cancel or dismissing the dialog
        // leaves the row as it is.
        AlertView cancelAlertView = new AlertView("提示", alert_content, "取消", new String[]{"确定"},
                null, context, AlertView.Style.Alert, new OnItemClickListener() {

            @Override
            public void onItemClick(Object obj, int pos1) {
                if (pos1 == 0) {
                    try {
                        passPaiHaoNumber(item_id, pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setCancelable(true);
        cancelAlertView.show();
    }
}
