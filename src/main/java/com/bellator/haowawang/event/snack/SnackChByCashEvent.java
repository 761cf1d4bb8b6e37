/*
 * Sends a snack order and its cash checkout to the server and handles the replies. Each request
 * gets a random task id, stored with a tagged ResultInfo in the activity's channel map before
 * sending. When BooleanConfig.IS_LAN is set, the Bundle goes out over HTTP through a NetTask;
 * otherwise an equivalent JSON envelope goes out through sendOutMessage. Replies reach setChByCash
 * and setSubmitSnackOrder, either from the NetTask or as "event_receive_message" events, and each
 * handler acts only on a task id whose entry carries its own URL tag. A successful submit passes
 * the new order id to the activity's checkOutSnackOrder, and a successful cash payment finishes
 * the activity.
 */
package com.bellator.haowawang.event.snack;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.haowawang.activity.home.snack.SnackChByCashActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.goods.Goods;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SnackChByCashEvent extends BaseEvent {

	public static final String TAG = "SnackChByCashEvent";
	SnackChByCashActivity activity;

	public SnackChByCashEvent(SnackChByCashActivity activity) {
		super(activity);

		this.activity = activity;
		// Registers this instance with the dhroid event injector, which the @OnEvent handlers
		// below rely on to receive events.
		EventInjectUtil.inject(this);
	}

	/**
	 * 现金确认支付
	 * 
	 */
	public void checkOutByCash(String orderId, double realPrice) {
		/** 判断网络状态 */
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}

		// Random id sent with the request; the handlers look it up again from the reply's task id
		// as the key into the channel map.
		String mTaskId = UUID.randomUUID().toString();

		Bundle params = new Bundle();
		params.putString("from", "androidapp");
		params.putString("order_id", orderId);
		// String concatenation of the double, so 12.5 is sent as "12.5" and 10 as "10.0"; the
		// non-LAN path puts the raw number instead.
		params.putString("realPrice", realPrice + "");
		params.putString("checkType", "cash");

		params.putString("task_id", mTaskId);

		params.putString("staff_id", userinfo.getId());
		params.putString("device_sid", userinfo.getDevice_sn());
		params.putString("master_id", userinfo.getMaster_id());
		params.putString("wipePrice", "0");
		setParams(params);
		setUrl(UrlConfig.android_app_Snack_checkout);

		ResultInfo resultInfo = new ResultInfo();
		// The "cashPay" suffix makes this entry's tag differ from the plain checkout URL, and
		// setChByCash compares against exactly this string to claim the reply.
		resultInfo.setUrl(UrlConfig.android_app_Snack_checkout + "cashPay");
		resultInfo.setBundle(params);
		// Registered before sending so that a reply arriving quickly still finds its entry.
		activity.getChannelMap().put(mTaskId, resultInfo);
		DialogUtil.showDialog(activity, "正在确认支付");

		// LAN mode sends the params and URL set above over HTTP; otherwise the same fields are
		// packed into a JSON message.
		if (BooleanConfig.IS_LAN) {

			onEventOccured(new NetTask(activity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					setChByCash(response);
				}

				/**
				 * 请求错误响应
				 */
				public void onErray(final Response resp) {
					// On this error path the dialog is closed and the message shown here, and the
					// channel map entry is not removed.
					super.onErray(resp);
					DialogUtil.dismissDialog();
					Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
				}

			});
		} else {
			try {
				// Envelope shape is {custom_content: {api, task_id, param, platform, action}};
				// param repeats the Bundle fields with realPrice as a number and adds the
				// operate_* fields.
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/Order/snackCheckOut");
				JSONObject paramJson = new JSONObject();
				paramJson.put("realPrice", realPrice);
				paramJson.put("checkType", "cash");
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("master_id", userinfo.getMaster_id());
				paramJson.put("staff_id", userinfo.getId());
				paramJson.put("order_id", orderId);
				paramJson.put("from", "androidapp");
				paramJson.put("wipePrice", "0");
				paramJson.put("operate_from", "androidapp");
				paramJson.put("operate_staff_id", userinfo.getId());
				paramJson.put("operate_user_id", userinfo.getOperate_user_id());
				msgJson.put("task_id", mTaskId);
				msgJson.put("param", paramJson);
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				sendOutMessage(paramsXmpp.toString());
			} catch (JSONException e) {
				// Only a failure while building the JSON lands here; the dialog closes but the
				// registered entry stays in the channel map.
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 现金确认支付
	 * 
	 * @param response
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setChByCash(Response response) {
		LogUtil.d(TAG, "setChByCash:" + response.result);
		// A reply without a task id cannot be matched, so this handler closes the dialog and shows
		// its message; setSubmitSnackOrder only closes the dialog in that case, so one toast
		// appears.
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(activity, response.getMsg());
			return;
		}
		// Each @OnEvent handler here receives the same event, so replies that are unregistered or
		// carry another tag, such as the order submit URL, are ignored without touching the
		// dialog.
		if (!activity.getChannelMap().containsKey(response.getTaskId()) || !(UrlConfig.android_app_Snack_checkout + "cashPay")
				.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
			return;
		}
		// Removing the entry makes a duplicate reply with the same task id fail the check above.
		activity.getChannelMap().remove(response.getTaskId());
		DialogUtil.dismissDialog();
		if (response.isSuccess()) {
			ToastUtil.showToast(activity, "支付成功");
			activity.finishActivity();
		} else {
			Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交零食订单的数据
	 * 
	 */
	public void submitSnackOrder(List<GoodsOrderInfo> orderList, String orderMark, String seatId, String serial) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		String mTaskId = UUID.randomUUID().toString();
		Bundle params = new Bundle();
		params.putString("task_id", mTaskId);
		// The dialog opens before the goods are built, so the catch at the end must close it if
		// anything throws.
		DialogUtil.showDialog(activity, "正在提交订单");
		List<Goods> goods = new ArrayList<Goods>();
		try {
			Goods mGoods;
			// Each order line becomes one Goods entry with action "ADD" and id 0, stamped with the
			// operator and seat.
			for (int i = 0; i < orderList.size(); i++) {
				mGoods = new Goods();
				mGoods.setOperate_from("androidapp");
				mGoods.setOperate_staff_id(userinfo.getId());
				mGoods.setOperate_user_id(userinfo.getOperate_user_id());
				mGoods.setId(0);
				mGoods.setSeatId(seatId);
				mGoods.setAction("ADD");
				mGoods.setDetail_goods(getSetMealInfo(orderList.get(i)));
				mGoods.setGoods_id(orderList.get(i).getGoodsInfo().getId());
				mGoods.setNumber(orderList.get(i).getNum());
				mGoods.setGoods_type(orderList.get(i).getGoodsInfo().getGoods_type());
				// Weight is sent only for goods of type "is_weight"; all others send "0". A null
				// goods type throws here and ends in the catch below.
				if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight")) {
					mGoods.setWeight(orderList.get(i).getWeight() + "");
				} else {
					mGoods.setWeight("0");
				}
				mGoods.setIs_give(0);
				// Goods with an attribute take the kind id and price from the chosen attribute;
				// otherwise the kind id is "0" and the goods sell price is used.
				if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
					mGoods.setKinds_id(orderList.get(i).getAttrInfo().getId());
					mGoods.setPrice(orderList.get(i).getAttrInfo().getPrice());
				} else {
					mGoods.setKinds_id("0");
					mGoods.setPrice(orderList.get(i).getGoodsInfo().getSell_price());
				}
				String remark = "";
				// Joins the remark names with commas and then trims the trailing one, e.g. "spicy"
				// and "no ice" build "spicy,no ice," and end as "spicy,no ice".
				for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i)
						.getOrderRemarkList()) {
					remark += mGoodsRemarkInfo.getName() + ",";
				}
				if (!TextUtils.isEmpty(remark)) {
					remark = remark.substring(0, remark.length() - 1);
				}
				// The free-text mark follows after another comma, so mark "less salt" gives
				// "spicy,no ice,less salt"; with no remark names the mark is used alone.
				if (StringUtils.isEmpty(remark)) {
					mGoods.setRemark(orderList.get(i).getMark());
				} else {
					mGoods.setRemark(remark
							+ (StringUtils.isEmpty(orderList.get(i)
									.getMark()) ? "" : ("," + orderList.get(i)
									.getMark())));
				}
				goods.add(mGoods);
			}
			params.putString("staff_id", userinfo.getId());
			params.putString("client", "androidapp");
			// The whole goods list travels as one JSON string in a single field.
			params.putString("goods", FastJsonUtil.toJsonString(goods));
			params.putString("from", "androidapp");
			params.putString("serial", serial);
			params.putString("mark", orderMark);
			params.putString("seat_id", seatId);
			setParams(params);
			setUrl(UrlConfig.android_app_Snack_orderSubmit);
			ResultInfo resultInfo = new ResultInfo();
			resultInfo.setUrl(UrlConfig.android_app_Snack_orderSubmit);
			resultInfo.setBundle(params);
			activity.getChannelMap().put(mTaskId, resultInfo);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setSubmitSnackOrder(response);
					}

					/**
					 * 请求错误响应
					 */
					public void onErray(final Response resp) {
						super.onErray(resp);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
					}

				});
			} else {
				// The non-LAN envelope has the same shape as in checkOutByCash; a JSONException
				// here is caught by the general catch below.
				JSONObject msgJson = new JSONObject();
				msgJson.put("api", "/android_app/Order/snackSubmit");
				JSONObject paramJson = new JSONObject();
				paramJson.put("goods", FastJsonUtil.toJsonString(goods));
				paramJson.put("staff_id", userinfo.getId());
				paramJson.put("client", "androidapp");
				paramJson.put("seat_id", seatId);
				paramJson.put("device_sid", userinfo.getDevice_sn());
				paramJson.put("mark", orderMark);
				paramJson.put("serial", serial);
				paramJson.put("from", "androidapp");

				msgJson.put("task_id", mTaskId);
				msgJson.put("param", paramJson);
				msgJson.put("platform", "cmember");
				msgJson.put("action", "android.api");
				JSONObject paramsXmpp = new JSONObject();
				paramsXmpp.put("custom_content", msgJson);
				sendOutMessage(paramsXmpp.toString());
			}
		} catch (Exception e) {
			// Covers failures while building both the goods and the JSON; the dialog closes, but a
			// channel map entry already added stays.
			DialogUtil.dismissDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 提交零食订单的数据
	 * 
	 * @param response
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setSubmitSnackOrder(Response response) {
		LogUtil.d(TAG, "setSubmitSnackOrder:" + response.result);
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			//无taskId的消息，由setChByCash提示
			return;
		}
		// Same filtering as setChByCash, here matched on the bare submit URL.
		if (!activity.getChannelMap().containsKey(response.getTaskId()) || !UrlConfig.android_app_Snack_orderSubmit
				.equals(activity.getChannelMap().get(response.getTaskId()).getUrl())) {
			return;
		}
		DialogUtil.dismissDialog();
		activity.getChannelMap().remove(response.getTaskId());
		if (response.success) {
			// optString yields an empty string when the data has no order_id, and that value is
			// still passed to checkOutSnackOrder.
			String snack_order_id = response.jSONFromData().optString("order_id");
			activity.checkOutSnackOrder(snack_order_id);
		} else {
			Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

}
