/*
 * Handles the turn-table screen's server calls: loading the goods of a seat and order, moving an
 * ordered item to another seat, listing seats by an active flag, and urging dishes for a seat.
 * Each public entry reads BooleanConfig.IS_LAN. When it is true, an AsyncTask calls
 * OkHttpUtilUsage in the background and handles the string on the UI thread. Otherwise it builds a
 * JSON payload under a fresh UUID task id, wraps it with getBaseSendMessage and passes it to
 * outMessageSend with a URL key. The four @OnEvent handlers share one event name, so each one
 * looks up the reply's task id in Config.allChannelMap and acts only when the stored URL matches
 * its own key. Both paths end in the same handle methods, which parse with FastJsonUtil and feed
 * TurnTableActivity or CrossFoodActivity unless the activity is finished.
 */
package com.bellator.haowawang.event.turntable;

import android.os.AsyncTask;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.activity.home.turntable.TurnTableActivity;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.goods.TurnGoods;
import com.bellator.haowawang.data.seat.SeatActiveBean;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 转台Event
 */

public class TurnTableEvent extends BaseEvent {
    /**
     * Log tag passed to every LogUtil.d call in this class and its inner tasks.
     */
    private String tag = "TurnTableEvent";
    /**
     * Kept so results can be pushed back to it through the instanceof checks, and used as the
     * context for dialogs, toasts and preferences.
     */
    private BaseActivity activity;

    /**
     * userinfo, getBaseSendMessage and outMessageSend are not declared here and come from
     * BaseEvent.
     */
    public TurnTableEvent(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 获取转台菜品
     *
     * @param seat_id  座位号
     * @param order_id 订单号
     */
    public void getTurnTableGoods(String seat_id, String order_id) {
        // LAN mode talks to the server directly over HTTP; the other mode sends a tagged message
        // whose reply arrives later through an @OnEvent handler.
        if (BooleanConfig.IS_LAN) {
            new TurnTableGoodsTask().execute(seat_id, order_id);
        } else {
            try {
                getTurnTableGoodsOut(seat_id, order_id);
            } catch (JSONException e) {
                // A JSON build failure is only printed: nothing is sent, no dialog is shown and
                // the caller gets no callback.
                e.printStackTrace();
            }
        }
    }

    /**
     * 转台功能的换菜
     *
     * @param from_seat_id   源座位号
     * @param to_seat_id     换到的座位号
     * @param order_goods_id 要换的菜品Id
     */
    public void changeTurnTableGoods(String from_seat_id, String to_seat_id, String order_goods_id) {
        if (BooleanConfig.IS_LAN) {
            new ChangeTurnTableGoodsTask().execute(from_seat_id, to_seat_id, order_goods_id);
        } else {
            try {
                changeTurnTableGoodsOut(from_seat_id, to_seat_id, order_goods_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Of all the payloads here, only this one carries device_sid.
     */
    private void changeTurnTableGoodsOut(String from_seat_id, String to_seat_id, String order_goods_id) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("from_seat_id", from_seat_id);
        paramJson.put("to_seat_id", to_seat_id);
        paramJson.put("order_goods_id", order_goods_id);
        paramJson.put("device_sid", GlobalData.deviceSId);
        paramJson.put("staff_id", userinfo.getId());

        // The path names the server route; URL_TURNTABLE_CHEANGE is the key that
        // handleChangeTurnTableOut compares against to claim the reply.
        String paramsXmpp = getBaseSendMessage("/android_app/Order/changeSeatGoods", taskId, paramJson);
        LogUtil.d(tag, "getTurnTableGoodsOut:" + paramsXmpp);
        outMessageSend(true, UrlConfig.URL_TURNTABLE_CHEANGE, paramsXmpp, taskId);
    }

    /**
     * On success only a TurnTableActivity reacts, by reloading its data; any other activity gets
     * nothing. On failure the server's msg is shown.
     */
    private void handleChanegTurnTable(String result) {
        if(!CommonUtils.isActivityFinished(activity)){
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            if (bean.isResult()) {
                if (activity instanceof TurnTableActivity) {
                    TurnTableActivity turn = (TurnTableActivity) activity;
                    turn.refreashData();//换菜成功后刷新数据
                }
            } else {
                ToastUtil.showToast(activity, bean.getMsg());
            }
        }
    }

    /**
     * Among the four handlers, only this one shows a toast for a message that has no task id; the
     * others just close the dialog, so the user sees that message once.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleChangeTurnTableOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else{
            // The containsKey check comes first because get(...).getUrl() would throw on an
            // unknown id.
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TURNTABLE_CHEANGE.equals(Config.allChannelMap.
                        get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handleChangeTurnTableOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleChanegTurnTable(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    // The entry is removed only after this handler has claimed the reply. Entries
                    // for other URLs stay for their own handlers, and a repeated reply with the
                    // same id is then ignored.
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * 与服务器通讯，获取转台菜品
     *
     * @param seat_id
     * @param order_id
     */
    public void getTurnTableGoodsOut(String seat_id, String order_id) throws JSONException {
        // Public, unlike the other Out methods, so a caller can use the message path directly but
        // must handle JSONException itself.
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("seat_id", seat_id);
        paramJson.put("order_id", order_id);
        paramJson.put("staff_id", userinfo.getId());

        String paramsXmpp = getBaseSendMessage("/android_app/Order/get_seat_goods", taskId, paramJson);
        LogUtil.d(tag, "getTurnTableGoodsOut:" + paramsXmpp);
        // URL_TURNTABLE_GOODSLIST is the key that handleTurnTableGoodsOut matches.
        outMessageSend(true, UrlConfig.URL_TURNTABLE_GOODSLIST, paramsXmpp, taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleTurnTableGoodsOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleChangeTurnTableOut提示
        } else{
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_TURNTABLE_GOODSLIST.equals(Config.allChannelMap.
                        get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handleTurnTableGoodsOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleTurnTableGoods(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * Expects params[0] as seat_id and params[1] as order_id; the staff id is added from userinfo,
     * not from the caller.
     */
    class TurnTableGoodsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute closes it, even when the result is
            // empty.
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getTableTurnGoodsList(params[0], params[1],
                    userinfo.getId());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "TurnTableGoodsTask:" + result);
            DialogUtil.dismissDialog();
            // A null or empty result is dropped without a message, so a failed LAN call shows
            // nothing beyond the closed dialog.
            if (!StringUtils.isEmpty(result)) {
                handleTurnTableGoods(result);
            }
        }
    }

    /**
     * Expects from_seat_id, to_seat_id and order_goods_id in that order. Unlike the message path,
     * no staff or device id is sent.
     */
    class ChangeTurnTableGoodsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.changeTurnTableGoods(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ChangeTurnTableGoodsTask:" + result);
            if (!StringUtils.isEmpty(result)) {
                handleChanegTurnTable(result);
            }
        }
    }

    /**
     * Goods go to whichever of the two activities hosts this event. If the host is neither, a
     * successful result is parsed and then dropped.
     */
    private void handleTurnTableGoods(String result) {
        if(!CommonUtils.isActivityFinished(activity)){
            TurnGoods mTurnGoods = FastJsonUtil.model(result, TurnGoods.class);
            if (mTurnGoods.isResult()) {
                if (activity instanceof TurnTableActivity) {
                    TurnTableActivity turn = (TurnTableActivity) activity;
                    turn.setTurnGoodsList(mTurnGoods);
                } else if (activity instanceof CrossFoodActivity) {
                    CrossFoodActivity cross = (CrossFoodActivity) activity;
                    cross.setCrossGoodsList(mTurnGoods);
                }
            } else {
                ToastUtil.showToast(activity, mTurnGoods.getMsg());
            }
        }
    }

    /**
     * 获取已经开台的座位
     *
     * @param active
     */
    public void getSeatsByActive(String active) {
        // The active value is passed through unchanged to both paths.
        if (BooleanConfig.IS_LAN) {
            new SeatsGetByActiveTask().execute(active);
        } else {
            try {
                getSeatsByActiveOut(active);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getSeatsByActiveOut(String active) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("active", active);
        paramJson.put("staff_id", userinfo.getId());

        String paramsXmpp = getBaseSendMessage("/android_app/Seat/roomSeat", taskId, paramJson);
        // The "turntable" suffix turns the shared roomSeat URL into a key of its own, so only
        // handleSeatsByActiveOut, which builds the same concatenation, claims this reply.
        outMessageSend(true, UrlConfig.android_app_Seat_roomSeat + "turntable", paramsXmpp, taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleSeatsByActiveOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleChangeTurnTableOut提示
        } else{
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                // This must stay equal to the key built in getSeatsByActiveOut; otherwise the
                // reply is never handled and its map entry is never removed.
                if ((UrlConfig.android_app_Seat_roomSeat + "turntable")
                        .equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handleSeatsByActiveOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handleSeatsByActive(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * Unlike the other tasks, this one closes the dialog only when the activity is still alive.
     */
    class SeatsGetByActiveTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(activity, R.string.loading);
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getSeatByActive(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "SeatsGetByActiveTask:" + result);
            if(!CommonUtils.isActivityFinished(activity)){
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    handleSeatsByActive(result);
                }
            }
        }
    }

    /**
     * Only TurnTableActivity receives the opened seats; CrossFoodActivity does not get them.
     */
    private void handleSeatsByActive(String result) {
        if(!CommonUtils.isActivityFinished(activity)){
            SeatActiveBean activeBean = FastJsonUtil.model(result, SeatActiveBean.class);
            if (activeBean.isResult()) {
                if (activity instanceof TurnTableActivity) {
                    TurnTableActivity turn = (TurnTableActivity) activity;
                    turn.showOpenedSeats(activeBean);
                }
            } else {
                ToastUtil.showToast(activity, activeBean.getMsg());
            }
        }
    }

    /**
     * 催菜
     *
     * @param seat_id 座位号
     */
    public void pushFood(String seat_id) {
        if (BooleanConfig.IS_LAN) {
            // Passes seat_id and the staff id as params[0] and params[1]. Unlike the other LAN
            // calls it goes through TaskUtils.executeAsyncTask, and no loading dialog is shown.
            TaskUtils.executeAsyncTask(new PushFoodTask(), seat_id, userinfo.getId());
        } else {
            try {
                pushFoodOut(seat_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void pushFoodOut(String seat_id) throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("seat_id", seat_id);
        paramJson.put("staff_id", userinfo.getId());

        String paramsXmpp = getBaseSendMessage("/android_app/Order/seatHurryDishes", taskId, paramJson);
        // Of the calls here, only this one passes false as the first argument to outMessageSend;
        // the rest pass true.
        outMessageSend(false, UrlConfig.URL_PUSH_FOOD, paramsXmpp, taskId);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlePushDataOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由handleChangeTurnTableOut提示
        } else{
            if (Config.allChannelMap.containsKey(response.getTaskId())) {
                if (UrlConfig.URL_PUSH_FOOD.equals(Config.allChannelMap.
                        get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handlePushDataOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        handlePushData(response.result);
                    } else {
                        ToastUtil.showToast(activity, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    /**
     * onPreExecute only calls super, so urging dishes runs without a progress dialog.
     */
    class PushFoodTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.pushFood(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtils.isEmpty(result)) {
                handlePushData(result);
            }
        }
    }

    /**
     * 接收到催菜消息后，处理返回结果
     *
     * @param result
     */
    private void handlePushData(String result) {
        // bean.isResult() is not checked, so any parsed reply shows its msg and records the time.
        if(!CommonUtils.isActivityFinished(activity)){
            BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
            ToastUtil.showToast(activity, bean.getMsg());
            //记录催菜的时间
            long current = System.currentTimeMillis();
            // The key is per master: master_id "12" gives "push_goods_time12", storing the current
            // epoch milliseconds.
            PreferenceUtils.setSettingLong(activity, "push_goods_time" + userinfo.getMaster_id(), current);
        }
    }

}
