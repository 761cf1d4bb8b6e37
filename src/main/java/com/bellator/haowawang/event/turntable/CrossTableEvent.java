/*
 * Crosses and uncrosses an order goods line and submits a weight change for a CrossFoodActivity.
 * Each public entry point checks BooleanConfig.IS_LAN. In LAN mode, an AsyncTask shows a dialog,
 * calls OkHttpUtilUsage off the UI thread and handles the result string on the UI thread.
 * Otherwise, a JSON message with a random task id is sent through outMessageSend under a URL tag,
 * and the reply comes back as an "event_receive_message" event. Each handler uses isReplyTo with
 * Config.allChannelMap and its own tag to take only its own replies. Cross and uncross results
 * refresh the list when the parsed BaseBean reports success, while weight results go to the
 * activity unparsed.
 */
package com.bellator.haowawang.event.turntable;

import android.os.AsyncTask;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossTableEvent extends BaseEvent {
	private String tag = "CrossTableEvent";
	private CrossFoodActivity activity;

	public CrossTableEvent(BaseActivity context) {
		super(context);
		// The cast means the constructor accepts only a CrossFoodActivity; any other BaseActivity
		// throws ClassCastException here.
		activity = (CrossFoodActivity) context;
	}

	/**
	 * 交叉
	 * 
	 * @param c_order_goods_id
	 */
	public void crossFood(String c_order_goods_id) {
		if (BooleanConfig.IS_LAN) {
			new CrossDealTask().execute(c_order_goods_id);
		} else {
			try {
				crossFoodOut(c_order_goods_id);
			} catch (JSONException e) {
				// The exception comes from building the JSON before outMessageSend, so nothing is
				// sent and it is only logged.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 撤销交叉
	 * 
	 * @param c_order_goods_id
	 */
	public void unCrossFood(String c_order_goods_id) {
		if (BooleanConfig.IS_LAN) {
			new UnCrossDealTask().execute(c_order_goods_id);
		} else {
			try {
				unCrossFoodOut(c_order_goods_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送撤销交叉信息
	 * 
	 * @param c_order_goods_id
	 * @throws JSONException
	 */
	private void unCrossFoodOut(String c_order_goods_id) throws JSONException {
		String taskId = UUID.randomUUID().toString();

		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("c_order_goods_id", c_order_goods_id);
		paramJson.put("staff_id", userinfo.getId());

		// getBaseSendMessage wraps the api path, task id and params into one message string.
		String paramsXmpp = getBaseSendMessage("/android_app/Order/unSeatGoods", taskId, paramJson);
		LogUtil.d(tag, "unCrossFoodOut:" + paramsXmpp);
		// URL_UNCROSS_FOOD is the tag handleUnCrossGoodsOut checks, so the two must stay in step.
		outMessageSend(true, UrlConfig.URL_UNCROSS_FOOD, paramsXmpp, taskId);
	}

	/**
	 * 发送交叉信息
	 * 
	 * @param c_order_goods_id
	 * @throws JSONException
	 */
	private void crossFoodOut(String c_order_goods_id) throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("c_order_goods_id", c_order_goods_id);
		paramJson.put("staff_id", userinfo.getId());

		String paramsXmpp = getBaseSendMessage("/android_app/Order/onSeatGoods", taskId, paramJson);
		LogUtil.d(tag, "crossFoodOut:" + paramsXmpp);
		outMessageSend(true, UrlConfig.URL_CROSS_FOOD, paramsXmpp, taskId);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCrossGoodsOut(Response resp) {
		// isReplyTo keeps only replies to a request sent under the URL_CROSS_FOOD tag.
		if (!isReplyTo(resp, Config.allChannelMap, UrlConfig.URL_CROSS_FOOD)) {
			return;
		}
		LogUtil.d(tag, "handleCrossGoodsOut:" + resp.result);
		DialogUtil.dismissDialog();
		if (resp.success) {
			// A successful reply still needs the parsed result flag to be true before the list
			// refreshes.
			handleCrossGoods(resp.result);
		} else {
			ToastUtil.showToast(activity, resp.getMsg());
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUnCrossGoodsOut(Response resp) {
		if (!isReplyTo(resp, Config.allChannelMap, UrlConfig.URL_UNCROSS_FOOD)) {
			return;
		}
		LogUtil.d(tag, "handleUnCrossGoodsOut:" + resp.result);
		DialogUtil.dismissDialog();
		if (resp.success) {
			handleUnCrossGoods(resp.result);
		} else {
			ToastUtil.showToast(activity, resp.getMsg());
		}
	}

	/**
	 * 撤销交叉后处理
	 * 
	 * @param resultString
	 */
	private void handleUnCrossGoods(String resultString) {
		// Shared by the LAN task and the message reply, so both paths refresh the same way; a
		// false result flag does nothing.
		BaseBean result = FastJsonUtil.model(resultString, BaseBean.class);

		if (result.isResult()) {
			activity.refreshCrossList();
		}
	}

	/**
	 * 交叉后处理
	 * 
	 * @param resultString
	 */
	private void handleCrossGoods(String resultString) {
		BaseBean result = FastJsonUtil.model(resultString, BaseBean.class);

		if (result.isResult()) {
			activity.refreshCrossList();
		}
	}

	/**
	 * 提交零重量修改
	 * 
	 * @param json
	 */
	public void updateWeightZero(String json) {
		LogUtil.d(tag, "weightjson:" + json);
		if (BooleanConfig.IS_LAN) {
			new UpdateWeightTask().execute(json);
		} else {
			try {
				sendWorkManUpdateWeight(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 工作人员秤重修改
	 * 
	 * @param order_data
	 * @throws JSONException
	 */
	private void sendWorkManUpdateWeight(String order_data) throws JSONException {
		String taskId = UUID.randomUUID().toString();

		// Built by hand in the same {custom_content: {api, task_id, param, platform, action}}
		// shape, with the weight data passed through as the order_data string.
		JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/OrderCheckout/updateCOrderGoodsWeight");
		JSONObject paramJson = new JSONObject();
		paramJson.put("device_sid", userinfo.getDevice_sn());
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		paramJson.put("order_data", order_data);
		msgJson.put("task_id", taskId);
		msgJson.put("param", paramJson);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		// The "crosstable" suffix separates this tag from other requests to the weight URL;
		// handleUpdateCheckWeightWorkMan matches the same string.
		outMessageSend(true, UrlConfig.URL_WEIGHT_REVISE + "crosstable", paramsXmpp.toString(), taskId);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUpdateCheckWeightWorkMan(Response msg) {
		if (!isReplyTo(msg, Config.allChannelMap, UrlConfig.URL_WEIGHT_REVISE + "crosstable")) {
			return;
		}
		LogUtil.d(tag, "handleUpdateCheckWeightWorkMan:" + msg.result);
		DialogUtil.dismissDialog();
		if (msg.success) {
			// The raw result string goes to the activity, the same input UpdateWeightTask hands
			// over in LAN mode.
			activity.handleUpdateCheckWeight(msg.result);
		} else {
			ToastUtil.showToast(activity, msg.getMsg());
		}
	}

	/**
	 * The dialog opens on the UI thread before the HTTP call and closes on any result; an empty
	 * result is dropped without a message.
	 */
	class UpdateWeightTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, "修改中");
		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.updateCheckWeight(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			if (!StringUtils.isEmpty(result)) {
				activity.handleUpdateCheckWeight(result);
			}
		}
	}

	/**
	 * Same pattern for uncrossing: a non-empty result feeds handleUnCrossGoods.
	 */
	class UnCrossDealTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.unCrossFoods(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "UnCrossDealTask:" + result);
			if (!StringUtils.isEmpty(result)) {
				handleUnCrossGoods(result);
			}
		}
	}

	/**
	 * Same pattern for crossing: a non-empty result feeds handleCrossGoods.
	 */
	class CrossDealTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.crossFoods(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag, "CrossDealTask:" + result);
			if (!StringUtils.isEmpty(result)) {
				handleCrossGoods(result);
			}
		}
	}
}
