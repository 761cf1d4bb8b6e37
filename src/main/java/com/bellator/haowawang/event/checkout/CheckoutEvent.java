/*
 * Builds the checkout requests for one seat order and routes their replies back to the owning
 * CheckOutActivity. The requests cover order detail, WeChat and Alipay QR or scan payment with
 * result polling, the final seat checkout, privilege, member and voucher discounts, wiping, member
 * recharge and goods weight updates. Each request goes one of two ways. When BooleanConfig.IS_LAN
 * is set, onEventOccured runs a NetTask whose doInUI calls the matching handler directly.
 * Otherwise a JSON message wrapped under "custom_content" goes through sendOutMessage or
 * outMessageSend, and the reply comes back through the methods marked @OnEvent
 * "event_receive_message". Shared state includes mOrderId, which most requests read and which must
 * be set first. The detail reply fills goods_size, service_price_all, data and goodsJSOnArray,
 * which the payment calls then read. The inherited count and isCancelPay fields drive result
 * polling.
 */
package com.bellator.haowawang.event.checkout;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.callcenter.CallCenterActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.checkout.ActivityBean;
import com.bellator.haowawang.data.checkout.CancelDiscountBean;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;
import com.bellator.haowawang.data.checkout.CheckOutOrderInfo;
import com.bellator.haowawang.data.checkout.CouponBean;
import com.bellator.haowawang.data.checkout.DiscountBean;
import com.bellator.haowawang.data.checkout.DiscountCoupon;
import com.bellator.haowawang.data.checkout.MemberBean;
import com.bellator.haowawang.data.checkout.MemberChargeReduce;
import com.bellator.haowawang.data.checkout.MemberInfo;
import com.bellator.haowawang.data.checkout.PrivilegeBean;
import com.bellator.haowawang.data.checkout.PrivilegeListBean;
import com.bellator.haowawang.data.checkout.PrivilegePrice;
import com.bellator.haowawang.data.checkout.VoucherBean;
import com.bellator.haowawang.data.checkout.WipePriceBean;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.modify.COrderGoodsInfo;
import com.bellator.haowawang.data.member.MemberChargeOk;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.AndroidSocketSend;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutEvent extends BaseEvent {

	public static final String TAG = "CheckoutEvent";
	/**
	 * Owning screen: every parsed result, dialog and finish call is directed at it, and its
	 * channel map holds one entry per request sent.
	 */
	CheckOutActivity activity;
	/**
	 * Sent as order_id or platform_id by nearly every request here, so setmOrderId must be called
	 * before payments, discounts or wiping; getCheckOutDetail takes its own orderId argument
	 * instead.
	 */
	private String mOrderId;
	/**
	 * Sum of service_price over every order in the latest detail reply; reset to 0.00 at the start
	 * of each reply, so it never carries over from an earlier one.
	 */
	private double service_price_all;
	/** 商品数量 */
	private int goods_size;
	/**
	 * Holds only the goods of the last order parsed, because each loop pass overwrites it. It is
	 * not the union over all orders.
	 */
	private List<CheckOutGoodsInfo> data;
	/**
	 * Flat summary of every goods line across all orders, rebuilt by each successful detail reply.
	 * payAlipay sends it as goods_json.
	 */
	JSONArray goodsJSOnArray = new JSONArray();
	/**
	 * Wipe amount that setPayWeiXinReSult and setPayAlipayReSult pass to checkOutByCash after a QR
	 * payment is confirmed. It is set only through setWipePrice(double).
	 */
	private double wipePrice;
	/**
	 * Delayed task that shows the pay-confirm dialog. It is kept here so dismissPayDialog can
	 * remove it if the reply or an error arrives before it runs.
	 */
	private Runnable mPayDialogRunnable;

	public String getmOrderId() {
		return mOrderId;
	}

	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public double getService_price_all() {
		return service_price_all;
	}

	public void setService_price_all(double service_price_all) {
		this.service_price_all = service_price_all;
	}

	/**
	 * Lets the goods parsing read fields without null checks: a missing or non-object child
	 * becomes an empty object, so for example a line with no "CGood" gets id "", name "" and unit
	 * "份".
	 */
	private static JSONObject optObject(JSONObject parent, String key) {
		JSONObject child = parent.optJSONObject(key);
		return child != null ? child : new JSONObject();
	}

	/**
	 * Removing the pending runnable first matters. A checkout reply within 200 ms would otherwise
	 * close no dialog, and the runnable would then open "确认支付中" with nothing left to close it.
	 */
	private void dismissPayDialog() {
		if (mPayDialogRunnable != null) {
			mHandler.removeCallbacks(mPayDialogRunnable);
		}
		DialogUtil.dismissDialog();
	}

	/**
	 * Adds only the pay-dialog cleanup to the base send. The flag check runs before super is
	 * called, so the pending dialog is cancelled whatever the base class then does with the
	 * message.
	 */
	@Override
	public void sendOutMessage(String encrypt) {
		// With no PC connection the message is not sent and the dialog is closed at once, so the
		// pay dialog still waiting to open must not open afterwards.
		if (!BooleanConfig.IS_WORKMAN && !BooleanConfig.IS_XMPP && !BooleanConfig.IS_ANDROID_LAN) {
			dismissPayDialog();
		}
		super.sendOutMessage(encrypt);
	}

	public int getGoods_size() {
		return goods_size;
	}

	public void setGoods_size(int goods_size) {
		this.goods_size = goods_size;
	}

	public CheckoutEvent(CheckOutActivity activity) {
		super(activity);
		this.activity = activity;
		EventInjectUtil.inject(this);
	}

	/**
	 * Fetches the orders on a seat. Without network it only shows a toast and sends nothing.
	 * Otherwise it shows a dialog that setCheckOutDetail or an error path closes.
	 */
	public void getCheckOutDetail(final String seatId, final String orderId) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在获取详情");
			// A fresh UUID per request. It is put in the params and stored with the URL in the
			// channel map, so the reply can be matched to this request by task id.
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("seat_id", seatId);
			params.putString("order_id", orderId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			// setParams and setUrl must run before onEventOccured, because the LAN NetTask takes
			// its endpoint and parameters from this base event and not from the ResultInfo.
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_Order_seatOrderView);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_Order_seatOrderView);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			// In LAN mode the reply reaches setCheckOutDetail directly through doInUI. In the
			// other branch the same method receives it later as an @OnEvent message.
			if (BooleanConfig.IS_LAN) {
				this.onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setCheckOutDetail(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// The message branch sends staff_id and device_sid in place of the token, and the
				// api path is written out as a literal, not read from UrlConfig.
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/seatOrderView");
					JSONObject paramJson = new JSONObject();
					paramJson.put("seat_id", seatId);
					paramJson.put("order_id", orderId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					// The whole request travels under "custom_content"; task_id sits inside it
					// next to api and param.
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}
		}
	}

	/**
	 * Turns a detail reply into CheckOutOrderInfo objects. The counters and goodsJSOnArray are
	 * reset first, so each reply replaces the previous totals instead of adding to them.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setCheckOutDetail(Response response) {
		goods_size = 0;
		service_price_all = 0.00;
		DialogUtil.dismissDialog();
		if (response.isSuccess()) {
			// The reply's data is expected to be a JSON array of orders; each element is read as
			// one order object.
			JSONArray dataJson = response.jSONArrayFromData();
			List<CheckOutOrderInfo> orderList = new ArrayList<>();
			goodsJSOnArray = new JSONArray();
			// One try covers the whole loop. Any exception ends parsing of all later orders. A
			// missing CGood, CGoodsKind, COrderGood or CGoodsCategory is read as empty. Orders
			// already added still reach updateUI, and the order being parsed is dropped.
			try {
				for (int i = 0; i < dataJson.length(); i++) {
					CheckOutOrderInfo orderInfo = new CheckOutOrderInfo();
					JSONObject orderJson = dataJson.optJSONObject(i);
					orderInfo.setOrder_id(orderJson.optString("order_id", ""));
					orderInfo.setCheck_time(orderJson
							.optString("check_time", ""));
					orderInfo.setVcode(orderJson.optString("vcode", ""));
					// A missing "minimum" gives 0 as the order's minimum charge.
					orderInfo.setMincharge(orderJson.optDouble("minimum", 00));
					orderInfo.setService_price(orderJson
							.optDouble("service_price", 0.0));
					orderInfo.setSeatTypeName(orderJson
							.optString("seatTypeName"));
					// Each optional block below is mapped only when its key is present, so an
					// order without it keeps whatever the default CheckOutOrderInfo holds for that
					// field.
					if(orderJson.has("discount")){
						Object discount = orderJson.opt("discount");
						DiscountBean mDiscountBean=FastJsonUtil.model(discount.toString(), DiscountBean.class);
						orderInfo.setDiscount(mDiscountBean);
					}
					if(orderJson.has("member")){
						Object member = orderJson.opt("member");
						MemberBean memberBean =FastJsonUtil.model(member.toString(), MemberBean.class);
						orderInfo.setMember(memberBean);
					}
					if(orderJson.has("privilege")){
						Object privilege = orderJson.opt("privilege");
						PrivilegeBean privilegeBean =FastJsonUtil.model(privilege.toString(), PrivilegeBean.class);
						orderInfo.setPrivilege(privilegeBean);
					}
					if(orderJson.has("voucher")){
						Object voucher = orderJson.opt("voucher");
						VoucherBean voucherBean =FastJsonUtil.model(voucher.toString(), VoucherBean.class);
						orderInfo.setVoucher(voucherBean);
					}
					// cash_coupons is parsed as a list of CouponBean.DataBean, unlike the
					// single-object blocks above.
					if(orderJson.has("cash_coupons")){
						Object voucher = orderJson.opt("cash_coupons");
						List<CouponBean.DataBean> mCouponBeans =FastJsonUtil.list(voucher.toString(), CouponBean.DataBean.class);
						orderInfo.setmCouponBeans(mCouponBeans);
					}
					// give_discount is stored as a string, whatever JSON type the reply uses.
					if (orderJson.has("give_discount")) {
						String give_discount = orderJson.optString("give_discount");
						orderInfo.setGive_discount(give_discount);
					}
					if(orderJson.has("has_activity")){
						orderInfo.setHas_activity(orderJson.optBoolean("has_activity"));
					}
					// The raw activity_bean text is logged before mapping, to help trace replies
					// where the mapping gives an unexpected bean.
					if(orderJson.has("activity_bean")){
						String activity_bean = orderJson.opt("activity_bean").toString();
						LogUtil.d(TAG, "activity_bean:" + activity_bean);
						ActivityBean mActivityBean = FastJsonUtil.model(activity_bean,ActivityBean.class);
						orderInfo.setActivity_bean(mActivityBean);
					}
					// A missing service_price counts as 0 in the sum.
					service_price_all+=orderJson.optDouble("service_price", 0.0);
					orderInfo.setSeat_no(orderJson.optString("seat_no", ""));
					orderInfo.setSeat_id(orderJson.optString("seat_id", ""));
					orderInfo.setStart_time(orderJson.optString("created", ""));
					orderInfo
							.setTotle_price(orderJson.optDouble("total_price", 0.0));
					orderInfo.setOrder_sn(orderJson.optString("order_sn", ""));
					JSONArray goodsArray = orderJson
							.optJSONArray("order_goods");
					List<CheckOutGoodsInfo> list = new ArrayList<>();
					// An order with no order_goods or an empty array still gets added, with an
					// empty list, and adds 0 to goods_size.
					if (goodsArray != null && goodsArray.length() > 0) {
						for (int j = 0; j < goodsArray.length(); j++) {
							JSONObject checkoutJson = goodsArray.optJSONObject(j);
							CheckOutGoodsInfo choutGoodsInfo = new CheckOutGoodsInfo();
							// Each of the three sub-objects may be missing; optObject turns a
							// missing one into empty values, e.g. an absent COrderGood gives price
							// "0.0" and goods_num 0.0.
							JSONObject goodsJson = optObject(checkoutJson, "CGood");
							JSONObject attrJson = optObject(checkoutJson, "CGoodsKind");
							JSONObject corderJson = optObject(checkoutJson, "COrderGood");
							GoodsInfo goodsInfo = new GoodsInfo();
							goodsInfo.setId(goodsJson.optString("id", ""));
							goodsInfo.setName(goodsJson.optString("name", ""));
							goodsInfo.setUnit(goodsJson.optString("unit","份"));
							choutGoodsInfo.setGoodsInfo(goodsInfo);
							GoodsAttrInfo attrInfo = new GoodsAttrInfo();
							attrInfo.setId(attrJson.optString("id", ""));
							attrInfo.setAttr_name(attrJson.optString(
									"attr_name", ""));
							COrderGoodsInfo cOrderGoodsInfo = new COrderGoodsInfo();
							cOrderGoodsInfo.setId(corderJson.optString("id",""));
							cOrderGoodsInfo.setGoods_id(corderJson.optString("goods_id", ""));
							cOrderGoodsInfo.setKinds_id(corderJson.optString("kinds_id", ""));
							cOrderGoodsInfo.setIs_give(corderJson.optBoolean("is_give", false));
							cOrderGoodsInfo.setSell_price(corderJson.optDouble("sell_price", 0.00d));
							cOrderGoodsInfo.setPrice(corderJson.optString("price", "0.0"));
							// Unlike goods_num, weight has no default, so a missing weight becomes
							// NaN, as org.json's optDouble returns for an absent key.
							cOrderGoodsInfo.setWeight(corderJson.optDouble("weight"));
							cOrderGoodsInfo.setGoods_num(corderJson.optDouble("goods_num", 0.00d));
							cOrderGoodsInfo.setIs_temp_change_price(corderJson.optBoolean("is_temp_change_price", false));
							cOrderGoodsInfo.setRemark(corderJson.optString("remark"));
							cOrderGoodsInfo.setMark(corderJson.optString("mark"));
							cOrderGoodsInfo.setGoods_type(corderJson.optString("goods_type"));
							choutGoodsInfo.setcOrderGood(cOrderGoodsInfo);
							choutGoodsInfo.setAttrInfo(attrInfo);
							list.add(choutGoodsInfo);
							// Each goods line also adds a summary entry. For orders with 2 and 3
							// goods, goods_size ends at 5, goodsJSOnArray holds 5 entries and data
							// holds the last order's 3.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("goods_id", goodsInfo.getId());
							jsonObject.put("goods_name", goodsInfo.getName());
							jsonObject.put("price", cOrderGoodsInfo.getPrice());
							// The category name comes from a fourth optional sub-object and is ""
							// when it is missing.
							jsonObject.put("goods_category", optObject(checkoutJson, "CGoodsCategory").optString("name", ""));
							jsonObject.put("quantity", cOrderGoodsInfo.getGoods_num());
							goodsJSOnArray.put(jsonObject);
						}
					}

					// goods_size counts lines, not quantities: one line with goods_num 3 adds 1.
					goods_size += list.size();
					data = list;
					orderInfo.setList(list);
					orderList.add(orderInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Covers both an empty data array and a failure on the very first order. In either
			// case the screen gets false and "没有数据", not the server message.
			if (CollectionUtils.isEmpty(orderList)) {
				activity.updateUI(false, "没有数据", null);
			} else {
				activity.updateUI(true, response.getMsg(), orderList);
			}

		} else {
			// A failed reply still resets goods_size and service_price_all to 0 above, so the
			// payment guard then sees no goods and no service fee.
			activity.updateUI(false, response.getMsg(), null);
		}
	}

	/**
	 * Creates a WeChat QR payment for total_fee. Payment is refused when the seat has a service
	 * charge but no goods: goods_size 0 with service_price_all 5.0 is refused, and 0 with 0.00 is
	 * allowed.
	 */
	public void payWeiXin(final double total_fee) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else if(goods_size <= 0 && service_price_all > 0.00){
			Toast.makeText(activity,
					"桌位有服务费但无任何菜品的，不允许结账",
					Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在提交支付订单");
			try {
				// Polling state is reset here so a new payment starts its result queries from zero
				// and is not stopped by an earlier cancel.
				isCancelPay = false;
				count = 0;
				String taskId = UUID.randomUUID().toString();
				// One vcode per payment. It goes to the server, to the QR dialog and into every
				// later result query, and the callbacks below capture it.
				final String vcode = StringUtils.getVcode();
				Bundle params = new Bundle();
				params.putString("task_id", taskId);
				params.putString("subject", "店内支付");
				params.putString("platform_id", mOrderId);
				params.putString("platform", "client_scan_seat");
				params.putString("vcode", vcode);
				params.putString("version", CommonUtils.getVersionName(activity));
				// total_fee goes into the bundle as Java's double-to-string text, e.g. 12.5
				// becomes "12.5" and 20 becomes "20.0". The message branch puts it as a number.
				params.putString("total_fee", total_fee + "");
				params.putString("device_sn", GlobalData.getDeviceSId());
				params.putString("device_sid", userinfo.getDevice_sn());
				params.putString("qrcode_type", "checkout");
				params.putString("token", BooleanConfig.getLoginToken(activity));
				this.setUrl(UrlConfig.android_app_CApiPay_weiXinPay);
				this.setParams(params);
				ResultInfo info = new ResultInfo();
				// The channel entry uses the pay URL with "check" appended, while setUrl keeps the
				// plain URL for the LAN request.
				info.setUrl(UrlConfig.android_app_CApiPay_weiXinPay+"check");
				info.setBundle(params);
				activity.getChannelMap().put(taskId, info);
				if (BooleanConfig.IS_LAN) {
					this.onEventOccured(new NetTask(activity) {

						@Override
						public void doInUI(Response response, Integer transfer) {
							setPayWeiXin(response,vcode,"checkout");
						}

						@Override
						public void onErray(Response response) {
							super.onErray(response);
							DialogUtil.dismissDialog();
							Toast.makeText(activity, response.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					JSONObject msgJson = new JSONObject();
					// The api path comes from UrlConfig here, while most other message branches
					// write it as a literal.
					msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinPay);
					JSONObject paramJson = new JSONObject();
					paramJson.put("subject", "店内支付");
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("vcode", vcode);
					paramJson.put("total_fee", total_fee);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					LogUtil.d(TAG, "paramsXmpp:" + paramsXmpp.toString());
					sendOutMessage(paramsXmpp.toString());
				}
			} catch (Exception e) {
				DialogUtil.dismissDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the reply to payWeiXin. Only qrcode_type "checkout" (any case) is acted on; any
	 * other type returns at once and leaves the dialog open. On success code_url ("" if absent)
	 * and vcode go to the QR dialog.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXin(Response response,String vcode,String qrcode_type) {
		LogUtil.d(TAG, "setPayWeiXin qrcode_type:" + qrcode_type);
		if("checkout".equalsIgnoreCase(qrcode_type))
		{
			DialogUtil.dismissDialog();
			LogUtil.d(TAG, "setPayWeiXin:" + response.result);
			if (response.isSuccess()) {
				JSONObject dataObject = response.jSONFromData();
				String code_url = dataObject.optString("code_url", "");
				activity.showWeiXinDialog(vcode, code_url);
			} else {
				Toast.makeText(activity, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * One result query for a WeChat payment. It shows no dialog, since it is re-sent every poll
	 * while the QR dialog is up.
	 */
	public void payWeiXinResult(final String vcode) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("platform", "client_scan_seat");
			params.putString("vcode", vcode);
			params.putString("qrcode_type", "checkout");
			params.putString("platform_id", mOrderId);
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_CApiPay_weiXinOrderQuery+"check");
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				this.onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayWeiXinReSult(response, vcode, "checkout");
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
						// Routing the LAN error into setPayWeiXinReSult makes a failed query count
						// as one failed attempt, so polling goes on and still ends at the limit.
						setPayWeiXinReSult(response, vcode, "checkout");
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", UrlConfig.api_app_CApiPay_weiXinOrderQuery);
					JSONObject paramJson = new JSONObject();
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("vcode", vcode);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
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
	 * Polls until paid. On success it closes the QR dialog and checks out the seat with type
	 * "wxpay". On failure it raises the inherited count and re-queries after spitTime while count
	 * is under maxRequestCount and isCancelPay is clear.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayWeiXinReSult(Response response,final String vcode,String qrcode_type) {
		LogUtil.d(TAG, "setPayWeiXinReSult qrcode_type:" + qrcode_type);
		if("checkout".equalsIgnoreCase(qrcode_type))
		{
			LogUtil.d(TAG, "setPayWeiXinReSult:" + response.result);
			if (response.isSuccess()) {
				LogUtil.d(TAG, "setPayWeiXinReSult checkOutByCash");
				activity.dismissWeiXinDialog();
				checkOutByCash(activity.getSeatId(), activity.getMonetary(),wipePrice, "wxpay");
			} else {
				count++;
				// count starts at 0 from payWeiXin. If maxRequestCount were 3, the first two
				// failures each schedule a retry and the third cancels the payment.
				if(count < maxRequestCount)
				{
					Log.d(TAG, "setPayWeiXinReSult count:" + count);
					// isCancelPay is checked only when scheduling. A retry posted before the
					// cancel still runs payWeiXinResult once.
					if(!isCancelPay){
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Exceptions from the delayed query are caught here, so a failure
								// inside the Handler callback is only printed.
								try {
									payWeiXinResult(vcode);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, spitTime);
					}
				}else
				{
					// Once the limit is reached, the payment is cancelled through the inherited
					// cancelPay before the QR dialog closes and the timeout toast is shown.
					cancelPay();
					activity.dismissWeiXinDialog();
					Toast.makeText(activity,"长时间未支付，取消支付",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Creates an Alipay QR payment. It has the same goods and service-fee guard as payWeiXin, and
	 * it also sends the goods summaries built by setCheckOutDetail.
	 */
	public void payAlipay(final double money)
	{
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else if(goods_size <= 0 && service_price_all > 0.00){
			Toast.makeText(activity,
					"桌位有服务费但无任何菜品的，不允许结账",
					Toast.LENGTH_SHORT).show();
		} else {
			// Unlike payWeiXin, everything here runs outside the try, so only the JSON building in
			// the message branch is guarded.
			isCancelPay = false;
			count = 0;
			DialogUtil.showDialog(activity, "正在提交支付订单");
			String taskId = UUID.randomUUID().toString();
			final String vcode = StringUtils.getVcode();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("subject", "店内支付");
			params.putString("platform", "client_scan_seat");
			params.putString("platform_id", mOrderId);
			params.putString("vcode", vcode);
			params.putString("total_fee", money + "");
			// goodsJSOnArray is filled by setCheckOutDetail and is empty before the first
			// successful detail reply.
			params.putString("goods_json", goodsJSOnArray.toString());
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("device_sn", GlobalData.getDeviceSId());
			params.putString("qrcode_type", "checkout");
			params.putString("token", BooleanConfig.getLoginToken(activity));
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_CApiPay_aliPay);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_CApiPay_aliPay+"check");
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				this.onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayAlipay(response, vcode, "checkout");
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/CApiPay/aliPay");
					JSONObject paramJson = new JSONObject();
					paramJson.put("subject", "店内支付");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("vcode", vcode);
					paramJson.put("total_fee", money);
					// In both branches goods_json is sent as a string holding the array, not as a
					// nested array.
					paramJson.put("goods_json", goodsJSOnArray.toString());
					paramJson.put("device_sn", GlobalData.getDeviceSId());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (JSONException e) {
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Unlike payAlipay, this makes no goods or service-fee check.
	 */
	public void payAlipayScan(final String auth_code,double total_fee){
		// Sends a customer's scanned auth_code for a direct charge. The reply goes to setPayAlipay
		// like the QR flow, and in the message branch vcode is left out and total_fee is sent as a
		// string.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在提交支付订单");
			isCancelPay = false;
			count = 0;
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			final String vcode = StringUtils.getVcode();
			params.putString("task_id", taskId);
			params.putString("auth_code", auth_code);
			params.putString("platform", "client_scan_seat");
			params.putString("platform_id", mOrderId);
			params.putString("vcode",vcode);
			params.putString("total_fee", total_fee + "");
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("device_sn", GlobalData.getDeviceSId());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);
			ResultInfo info = new ResultInfo();
			// Unlike the other payment requests, the channel entry keeps the plain aliMicroPay URL
			// with no "check" suffix.
			info.setUrl(UrlConfig.android_app_CApiPay_aliMicroPay);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if(BooleanConfig.IS_LAN){
				onEventOccured(new NetTask(activity) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayAlipay(response,vcode,"checkout");
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api","/android_app/CApiPay/aliMicroPay");
					JSONObject paramJson = new JSONObject();
					paramJson.put("auth_code",auth_code);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id",mOrderId);
					paramJson.put("total_fee", total_fee + "");
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (JSONException e) {
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Handles Alipay pay replies for both QR and scan payments. The dialog closes before the type
	 * check, unlike setPayWeiXin, and the channel entry for the reply's task id is removed. On
	 * success code_url and vcode go to the Alipay dialog.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipay(Response response,String vcode,String qrcode_type) {
		DialogUtil.dismissDialog();
		LogUtil.d(TAG, "setPayAlipay qrcode_type:" + qrcode_type);
		if("checkout".equalsIgnoreCase(qrcode_type))
		{
			LogUtil.d(TAG, "setPayAlipay:" + response.result);
			activity.getChannelMap().remove(response.getTaskId());
			if (response.isSuccess()) {
				JSONObject dataObject = response.jSONFromData();
				String code_url = dataObject.optString("code_url", "");
				activity.showApayDialog(vcode,code_url);
			} else {
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * One result query for an Alipay payment. Like payWeiXinResult it shows no dialog, and a LAN
	 * error is fed back into the result handler as one failed attempt.
	 */
	public void payAlipayResult(final String vcode)
	{
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("task_id", taskId);
			params.putString("platform", "client_scan_seat");
			params.putString("platform_id", mOrderId);
			params.putString("vcode", vcode);
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("subject", "店内支付");
			params.putString("qrcode_type", "checkout");
			params.putString("token", BooleanConfig.getLoginToken(activity));
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_CApiPay_aliOrderQuery+"check");
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				this.onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPayAlipayReSult(response, vcode, "checkout");
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
						setPayAlipayReSult(response, vcode, "checkout");
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/CApiPay/aliOrderQuery");
					JSONObject paramJson = new JSONObject();
					paramJson.put("platform", "client_scan_seat");
					paramJson.put("platform_id", mOrderId);
					paramJson.put("vcode", vcode);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("subject", "店内支付");
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (JSONException e) {
					DialogUtil.dismissDialog();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same polling rule as setPayWeiXinReSult, sharing the same count and isCancelPay. It also
	 * removes the channel entry for each reply, and on success checks out with type "alipay".
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPayAlipayReSult(Response response,final String vcode,String qrcode_type) {
		LogUtil.d(TAG, "setPayAlipayReSult qrcode_type:" + qrcode_type);
		if("checkout".equalsIgnoreCase(qrcode_type))
		{
			LogUtil.d(TAG, "setPayAlipayReSult:" + response.result);
			activity.getChannelMap().remove(response.getTaskId());
			if (response.isSuccess()) {
				activity.dismissApayDialog();
				checkOutByCash(activity.getSeatId(), activity.getMonetary(), wipePrice,"alipay");
			} else {
				count++;
				if(count < maxRequestCount)
				{
					if(!isCancelPay)
					{
						// This retry runnable has no try around payAlipayResult, unlike the WeChat
						// one, so an exception there is not caught here.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								payAlipayResult(vcode);
							}
						}, spitTime);
					}
				}else
				{
					cancelPay();
					activity.dismissApayDialog();
					Toast.makeText(activity,
							"长时间未支付，取消支付", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}
	/**
	 * 结账，checkType 为支付方式
	 * @param seat_id
	 * @param realPrice
	 */
	public void checkOutByCash(final String seat_id,final double realPrice,final double wipePrice,final String checkType) {
		// Final seat checkout for any payment type. The confirm dialog is posted with a 200 ms
		// delay, so a reply within 150 ms removes the runnable through dismissPayDialog and no
		// dialog ever appears.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			mPayDialogRunnable = new Runnable() {

				@Override
				public void run() {
					DialogUtil.showDialog(activity, "确认支付中");
				}
			};
			mHandler.postDelayed(mPayDialogRunnable, 200);
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("seat_id", seat_id);
			params.putString("realPrice", realPrice + "");
			params.putString("checkType", checkType);
			params.putString("task_id", taskId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("wipePrice", wipePrice+"");
			params.putString("operate_from", "androidapp");
			params.putString("operate_staff_id", userinfo.getId());
			params.putString("operate_user_id", userinfo.getOperate_user_id());
			// clearSeat "1" is sent in both branches and by payMemberCard as well.
			params.putString("clearSeat", "1");
			params.putString("token", BooleanConfig.getLoginToken(activity));
			// order_id is only in the LAN bundle; the message branch below identifies the order by
			// seat_id and sends no order_id.
			params.putString("order_id", mOrderId);
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_Order_seatCheckout);
			ResultInfo info = new ResultInfo();
			// The channel entry gets the "cashInPay" suffix, while payMemberCard uses "memberPay"
			// on the same checkout URL.
			info.setUrl(UrlConfig.android_app_Order_seatCheckout + "cashInPay");
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				this.onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setChByCash(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						dismissPayDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/seatCheckout");
					JSONObject paramJson = new JSONObject();
					paramJson.put("seat_id", seat_id);
					// In the message branch realPrice is a number and wipePrice a string, e.g. 0.5
					// goes as "0.5".
					paramJson.put("realPrice", realPrice);
					paramJson.put("checkType", checkType);
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("wipePrice", wipePrice+"");
					paramJson.put("operate_from", "androidapp");
					paramJson.put("operate_staff_id", userinfo.getId());
					paramJson.put("operate_user_id", userinfo.getOperate_user_id());
					paramJson.put("clearSeat", "1");
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					// If the message cannot be built, nothing was sent, so the delayed dialog is
					// cancelled as well as closed.
					dismissPayDialog();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles a checkout reply from either branch. The pending pay dialog is cancelled first, so
	 * it cannot open after the result is shown.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setChByCash(Response response) {
		dismissPayDialog();
		LogUtil.d(TAG, "setChByCash:" + response.result);
		if (response.isSuccess()) {
			dealCheckSuccess();
		} else {
			JSONObject data = response.jSONFromData();
			// A failure reply whose data.status is "-1" is treated as a completed checkout. Any
			// other failure shows a toast.
			if(data != null && data.has("status")){
				if("-1".equals(data.optString("status"))){
					dealCheckSuccess();
				}else{
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}else{
				Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Returns the goods of the last order in the latest detail reply, or null before any reply has
	 * parsed an order.
	 */
	public List<CheckOutGoodsInfo> getData() {
		return data;
	}

	public void setData(List<CheckOutGoodsInfo> data) {
		this.data = data;
	}
	/**
	 * Fetches the privileges that can be applied to mOrderId. The LAN reply goes to
	 * setPrivilegeList and the message reply to setPrivilegeListWorkMan. Unlike most requests, the
	 * bundle carries no task_id.
	 */
	public void getPrivilegeList() {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在获取详情");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("order_id", mOrderId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.URL_PRIVILEGE_LIST);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.URL_PRIVILEGE_LIST);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPrivilegeList(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/OrderCheckout/privilegeList");
					JSONObject paramJson = new JSONObject();
					paramJson.put("order_id", mOrderId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}
		}

	}

	/**
	 * Builds the same privilegeList parameters as the message branch of getPrivilegeList, but lets
	 * AndroidSocketSend wrap them with the given task id. A JSON failure is thrown to the caller.
	 */
	private String getPrivilegeListMsg(String taskId) throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("order_id", mOrderId);
		paramJson.put("device_sid", userinfo.getDevice_sn());
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		return AndroidSocketSend.getInstance(activity).getBaseSendMessage("/android_app/OrderCheckout/privilegeList", taskId, paramJson);
	}

	/**
	 * LAN reply for getPrivilegeList. The whole result text, not only its data, is mapped to
	 * PrivilegeListBean before the popup is shown.
	 */
	public void setPrivilegeList(Response response) {
		LogUtil.d("CheckoutEvent", "setPrivilegeList:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			PrivilegeListBean bean = FastJsonUtil.model(response.result, PrivilegeListBean.class);
			activity.showPopPrivilegeList(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Message-path twin of setPrivilegeList with the same handling, minus the log line.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPrivilegeListWorkMan(Response response) {
		DialogUtil.dismissDialog();
		if (response.success) {
			PrivilegeListBean bean = FastJsonUtil.model(response.result, PrivilegeListBean.class);
			activity.showPopPrivilegeList(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}
	/**
	 * Looks up a member by keyword for mOrderId. The LAN reply goes to setMemberSid and the
	 * message reply to setMemberSidWorkMan.
	 */
	public void searchMemberNum(String sid) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在查询中");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("keyword", sid);
			params.putString("order_id", mOrderId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.URL_MEMBER_PRIVILEGE);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.URL_MEMBER_PRIVILEGE);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setMemberSid(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/OrderCheckout/getSearchMember");
					JSONObject paramJson = new JSONObject();
					paramJson.put("keyword", sid);
					paramJson.put("order_id", mOrderId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}
		}
	}

	/**
	 * Maps the whole result text to MemberInfo and hands it to the screen; on failure only the
	 * server message is shown.
	 */
	public void setMemberSid(Response response) {
		LogUtil.d("CheckoutEvent", "setMemberSid:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			MemberInfo bean = FastJsonUtil.model(response.result, MemberInfo.class);
			activity.setMemberInfo(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Message-path twin of setMemberSid; it closes the dialog before logging, with the same result
	 * handling.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setMemberSidWorkMan(Response response) {
		DialogUtil.dismissDialog();
		LogUtil.d("CheckoutEvent", "setMemberSidWorkMan:" + response.result);
		if (response.success) {
			MemberInfo bean = FastJsonUtil.model(response.result, MemberInfo.class);
			activity.setMemberInfo(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}
	/**
	 * Looks up a voucher by the entered code for mOrderId. The LAN reply goes to setDiscountInfo
	 * and the message reply to setDiscountInfoWorkMan.
	 */
	public void searchDiscountInfo(String coupon) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在查询中");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("keyword", coupon);
			params.putString("order_id", mOrderId);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.URL_DISCOUNT_COUPON);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.URL_DISCOUNT_COUPON);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setDiscountInfo(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/OrderCheckout/getSearchVoucher");
					JSONObject paramJson = new JSONObject();
					paramJson.put("keyword", coupon);
					paramJson.put("order_id", mOrderId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}
		}
	}

	/**
	 * Maps the whole result text to DiscountCoupon for the screen; on failure it shows only the
	 * server message.
	 */
	public void setDiscountInfo(Response response) {
		LogUtil.d("CheckoutEvent", "setDiscountInfo:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			DiscountCoupon bean = FastJsonUtil.model(response.result, DiscountCoupon.class);
			activity.setDiscountCouponInfo(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Message-path twin of setDiscountInfo with identical handling.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setDiscountInfoWorkMan(Response response) {
		LogUtil.d("CheckoutEvent", "setDiscountInfoWorkMan:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			DiscountCoupon bean = FastJsonUtil.model(response.result, DiscountCoupon.class);
			activity.setDiscountCouponInfo(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}
	/**
	 * Applies the privileges in json, a serialized list sent as keyword, and gets the new price
	 * back. cancelDiscount passes an empty list to clear every privilege.
	 */
	public void getPrivilgePrice(String json) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在获取详情");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("order_id", mOrderId);
			params.putString("keyword", json);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.URL_USE_PRIVILEGE);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.URL_USE_PRIVILEGE);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setPrivilegePrice(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/OrderCheckout/usePrivilege");
					JSONObject paramJson = new JSONObject();
					paramJson.put("order_id", mOrderId);
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("keyword", json);
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					// The full outgoing message is logged, including the privilege list, to help
					// trace price mismatches.
					LogUtil.d("CheckoutEvent", "paramsXmpp:" + paramsXmpp.toString());
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}
		}
	}

	/**
	 * Maps the whole result text to PrivilegePrice and lets the screen update its totals.
	 */
	public void setPrivilegePrice(Response response) {
		LogUtil.d("CheckoutEvent", "setPrivilegePrice:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			PrivilegePrice bean = FastJsonUtil.model(response.result, PrivilegePrice.class);
			activity.setPrivilegePrice(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Message-path twin of setPrivilegePrice, without the log line.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setPrivilegePriceWorkMan(Response response) {
		DialogUtil.dismissDialog();
		if (response.success) {
			PrivilegePrice bean = FastJsonUtil.model(response.result, PrivilegePrice.class);
			activity.setPrivilegePrice(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}
	/**
	 * Maps the reply to PrivilegePrice and passes it to the same screen method as
	 * setPrivilegePrice, logged under its own name.
	 */
	public void setDiscountPrice(Response response) {
		LogUtil.d("CheckoutEvent", "setDiscountPrice:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			PrivilegePrice bean = FastJsonUtil.model(response.result, PrivilegePrice.class);
			activity.setPrivilegePrice(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * LAN reply for cancelDiscountbyType; the mapped CancelDiscountBean goes to the screen's
	 * CancelDiscount.
	 */
	public void setDiscountCancle(Response response) {
		LogUtil.d("CheckoutEvent", "setDiscountCancle:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			CancelDiscountBean bean = FastJsonUtil.model(response.result, CancelDiscountBean.class);
			activity.CancelDiscount(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Message-path twin of setDiscountCancle with identical handling.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setDiscountCancleWorkman(Response response) {
		LogUtil.d("CheckoutEvent", "setDiscountCancleWorkman:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			CancelDiscountBean bean = FastJsonUtil.model(response.result, CancelDiscountBean.class);
			activity.CancelDiscount(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Stores the wipe amount used by the QR payment checkouts. The setWipePrice(Response) overload
	 * below does not change this field.
	 */
	public void setWipePrice(double wipePrice) {
		this.wipePrice = wipePrice;
	}

	/**
	 * LAN reply for userOtherDiscount. It passes the WipePriceBean to the screen, which is then
	 * responsible for calling setWipePrice(double) if the amount should reach checkout.
	 */
	public void setWipePrice(Response response) {
		LogUtil.d("CheckoutEvent", "setWipePrice:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			WipePriceBean bean = FastJsonUtil.model(response.result, WipePriceBean.class);
			activity.wipePrcie(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Message-path twin of setWipePrice(Response); it also removes the channel entry for the
	 * reply's task id.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void setWipePriceWorkman(Response response) {
		LogUtil.d("CheckoutEvent", "setWipePriceWorkman:" + response.result);
		DialogUtil.dismissDialog();
		activity.getChannelMap().remove(response.getTaskId());
		if (response.success) {
			WipePriceBean bean = FastJsonUtil.model(response.result, WipePriceBean.class);
			activity.wipePrcie(bean);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Asks the server to wipe wipeMoney off mOrderId. The amount is sent as the given string,
	 * unchanged, as value.
	 */
	public void userOtherDiscount(String wipeMoney) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在抹零");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("order_id", mOrderId);
			params.putString("value", wipeMoney);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.URL_WIPE_PRICE);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.URL_WIPE_PRICE);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setWipePrice(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject paramJson = new JSONObject();
					paramJson.put("order_id", mOrderId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("value", wipeMoney);
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/OrderCheckout/userOtherDiscount");
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}

		}
	}
	/**
	 * type: member / voucher 直接取消；privilege 以空列表重新计算优惠
	 */
	public void cancelDiscount(String type) {
		// A null type throws NullPointerException, as any switch on a String does. Any other
		// string matches no case and sends nothing.
		switch (type) {
			case "member":
			case "voucher":
				cancelDiscountbyType(type);
				break;
			case "privilege":
				// The element type only shapes the serialized list; since the list is empty, every
				// privilege is removed by recalculating with none selected.
				List<PrivilegeListBean.DataBean.ListBean> list = new ArrayList<>();
				getPrivilgePrice(FastJsonUtil.toJsonString(list));
				break;
		}
	}

	/**
	 * Removes one discount type from mOrderId on the server. The LAN reply goes to
	 * setDiscountCancle and the message reply to setDiscountCancleWorkman.
	 */
	public void cancelDiscountbyType(String type) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(activity, "正在取消优惠");
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("order_id", mOrderId);
			params.putString("type", type);
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("token", BooleanConfig.getLoginToken(activity));
			setParams(params);
			setUrl(UrlConfig.URL_CANCEL_DISCOUNT);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.URL_CANCEL_DISCOUNT);
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						setDiscountCancle(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						DialogUtil.dismissDialog();
						ToastUtil.showToast(activity, response.getMsg());
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/OrderCheckout/cancelDiscount");
					JSONObject paramJson = new JSONObject();
					paramJson.put("order_id", mOrderId);
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("type", type);
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.dismissDialog();
				}
			}
		}
	}
	/**
	 * Checks out the seat as a member card payment. It uses the same 200 ms delayed dialog as
	 * checkOutByCash, and the message reply arrives at checkByMemberCardWorkman.
	 */
	public void payMemberCard(final String seat_id, final double realPrice,final double wipePrice) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			mPayDialogRunnable = new Runnable() {

				@Override
				public void run() {
					DialogUtil.showDialog(activity, "会员卡确认支付中");
				}
			};
			mHandler.postDelayed(mPayDialogRunnable, 200);
			String taskId = UUID.randomUUID().toString();
			Bundle params = new Bundle();
			params.putString("seat_id", seat_id);
			params.putString("realPrice", realPrice + "");
			params.putString("wipePrice", wipePrice + "");
			params.putString("checkType", "card");
			params.putString("task_id", taskId);
			params.putString("device_sid", userinfo.getDevice_sn());
			params.putString("master_id", userinfo.getMaster_id());
			params.putString("clearSeat", "1");
			params.putString("token", BooleanConfig.getLoginToken(activity));
			// As in checkOutByCash, order_id and the token are only in the LAN bundle. The
			// operate_* fields, by contrast, are only sent in the message branch below.
			params.putString("order_id", mOrderId);
			this.setParams(params);
			this.setUrl(UrlConfig.android_app_Order_seatCheckout);
			ResultInfo info = new ResultInfo();
			info.setUrl(UrlConfig.android_app_Order_seatCheckout + "memberPay");
			info.setBundle(params);
			activity.getChannelMap().put(taskId, info);
			if (BooleanConfig.IS_LAN) {
				this.onEventOccured(new NetTask(activity) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						// The dialog is cancelled here because checkByMemberCard does not close it
						// itself.
						dismissPayDialog();
						checkByMemberCard(response);
					}

					@Override
					public void onErray(Response response) {
						super.onErray(response);
						dismissPayDialog();
						Toast.makeText(activity, response.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				try {
					JSONObject msgJson = new JSONObject();
					msgJson.put("api", "/android_app/Order/seatCheckout");
					JSONObject paramJson = new JSONObject();
					paramJson.put("seat_id", seat_id);
					paramJson.put("realPrice", realPrice);
					paramJson.put("wipePrice", wipePrice);
					paramJson.put("checkType", "card");
					paramJson.put("clearSeat", "1");
					paramJson.put("device_sid", userinfo.getDevice_sn());
					paramJson.put("master_id", userinfo.getMaster_id());
					paramJson.put("staff_id", userinfo.getId());
					paramJson.put("operate_from", "androidapp");
					paramJson.put("operate_staff_id", userinfo.getId());
					paramJson.put("operate_user_id", userinfo.getOperate_user_id());
					msgJson.put("task_id", taskId);
					msgJson.put("param", paramJson);
					msgJson.put("platform", "cmember");
					msgJson.put("action", "android.api");
					JSONObject paramsXmpp = new JSONObject();
					paramsXmpp.put("custom_content", msgJson);
					sendOutMessage(paramsXmpp.toString());
				} catch (JSONException e) {
					dismissPayDialog();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Message-path entry for member card checkout: it cancels the pending dialog, then runs the
	 * shared result handling.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void checkByMemberCardWorkman(Response response) {
		LogUtil.e("CheckoutEvent", "checkByMemberCardWorkman:" + response.result);
		dismissPayDialog();
		checkByMemberCard(response);
	}

	/**
	 * Same result rule as setChByCash: success, or a failure whose data.status is "-1", completes
	 * the checkout. Anything else shows the server message.
	 */
	public void checkByMemberCard(Response response) {
		LogUtil.e("CheckoutEvent", "checkByMemberCard:" + response.result);
		if(response.isSuccess()){
			dealCheckSuccess();
		}else{
			JSONObject data = response.jSONFromData();
			if(data != null && data.has("status")){
				if("-1".equals(data.optString("status"))){
					dealCheckSuccess();
				}else{
					Toast.makeText(activity, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the success toast and finishes each tracked seat, call-center and add-order screen
	 * found, then the owning activity, returning the user past the whole checkout flow.
	 */
	private void dealCheckSuccess(){
		ToastUtil.showToast(activity,"支付成功");
		Activity openSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
		if(openSeatActivity != null){
			openSeatActivity.finish();
		}
		Activity checkOutActivity = ActivityTack.getInstanse().getActivityByClass(CheckOutActivity.class);
		if(checkOutActivity != null){
			checkOutActivity.finish();
		}
		Activity mCheckAddActivity = ActivityTack.getInstanse().getActivityByClass(CheckAddActivity.class);
		if(mCheckAddActivity != null){
			mCheckAddActivity.finish();
		}
		Activity mCallCenterActivity = ActivityTack.getInstanse().getActivityByClass(CallCenterActivity.class);
		if(mCallCenterActivity != null){
			mCallCenterActivity.finish();
		}
		activity.finish();

	}

	/**
	 * Unlike most requests here, this makes no network check and shows no dialog on the message
	 * path. A JSON failure is only printed.
	 */
	public void getMemberChargeReduceList(){
		if(BooleanConfig.IS_LAN){
			// The LAN task receives only the device serial; the master and staff ids are sent on
			// the message path.
			new MemberChargeReduceListTask().execute(userinfo.getDevice_sn());
		}else{
			try {
				memberChargeReduceListOut();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void memberChargeReduceListOut() throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/Member/getActivityRecharge");
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("device_sid", userinfo.getDevice_sn());
		paramJson.put("staff_id", userinfo.getId());
		msgJson.put("param", paramJson);
		msgJson.put("task_id", taskId);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		LogUtil.d(TAG, "paramsXmpp:" + paramsXmpp.toString());
		// outMessageSend is given the URL, message and task id together, so no channel map entry
		// is made here by this class.
		outMessageSend(true, UrlConfig.URL_RECHARGE_LIST, paramsXmpp.toString(), taskId);
	}

	/**
	 * Message-path reply for the recharge activity list. The dialog is closed even though the
	 * message path never opened one.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleMemberChargeReduceListOut(Response response) {
		DialogUtil.dismissDialog();
		LogUtil.d(TAG, "handleMemberChargeReduceListOut:" + response.result);
		if (response.success) {
			handleMemberChargeReduceList(response.result);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * The finished-activity check stops a late reply from updating a screen that has already
	 * closed.
	 */
	private void handleMemberChargeReduceList(String result) {
		if(!CommonUtils.isActivityFinished(activity)){
			MemberChargeReduce bean = FastJsonUtil.model(result, MemberChargeReduce.class);
			activity.setMemberChargeReduce(bean);
		}
	}

	/**
	 * Starts a member recharge. The LAN path passes nine strings in a fixed order, the eight
	 * arguments then the staff id, which MemberChargeReduceTask reads by position.
	 */
	public void memberChargeReduce(String member_id, String activity_id, String plan_id,
								   String platform_id, String order_id, String value,
								   String pay_type, String custom_id){
		if(BooleanConfig.IS_LAN){
			new MemberChargeReduceTask().execute(member_id, activity_id, plan_id, platform_id, order_id, value,
					pay_type, custom_id, userinfo.getId());
		}else{
			try {
				memberChargeReduceOut(member_id, activity_id, plan_id, platform_id, order_id, value, pay_type, custom_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void memberChargeReduceOut(String member_id, String activity_id, String plan_id,
			String platform_id, String order_id, String value,
			String pay_type, String custom_id) throws JSONException {
		String taskId = UUID.randomUUID().toString();
		JSONObject msgJson = new JSONObject();
		msgJson.put("api", "/android_app/Member/activityRecharge");
		JSONObject paramJson = new JSONObject();
		paramJson.put("master_id", userinfo.getMaster_id());
		// Empty or null activity_id and custom_id are sent as "", so the keys are always present.
		// The other fields are sent as given.
		paramJson.put("activity_id", StringUtils.isEmpty(activity_id)?"":activity_id);
		paramJson.put("plan_id", plan_id);
		paramJson.put("platform_id", platform_id);
		paramJson.put("order_id",order_id);
		paramJson.put("member_id", member_id);
		paramJson.put("value", value);
		paramJson.put("pay_type", pay_type);
		paramJson.put("custom_id", StringUtils.isEmpty(custom_id)?"":custom_id);
		paramJson.put("staff_id", userinfo.getId());
		msgJson.put("param", paramJson);
		msgJson.put("task_id", taskId);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		JSONObject paramsXmpp = new JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		outMessageSend(true, UrlConfig.URL_RECHARGE_DONE, paramsXmpp.toString(), taskId);
	}

	/**
	 * Message-path reply for a member recharge; it closes the dialog and shows the server message
	 * on failure.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleMemberChargeReduceOut(Response response) {
		DialogUtil.dismissDialog();
		LogUtil.d(TAG, "handleMemberChargeReduceOut:" + response.result);
		if (response.success) {
			handleMemberChargeReduce(response.result);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Like handleMemberChargeReduceList, this skips the update once the activity has finished.
	 */
	private void handleMemberChargeReduce(String result) {
		if(!CommonUtils.isActivityFinished(activity)){
			MemberChargeOk bean = FastJsonUtil.model(result, MemberChargeOk.class);
			activity.setMemberChargeOk(bean);
		}
	}

	/**
	 * Runs the recharge over HTTP off the UI thread, with the loading dialog shown before and
	 * closed after. An empty or null result is dropped with no toast.
	 */
	class MemberChargeReduceTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			// Positions 0 to 8 must match the order memberChargeReduce passes, ending with the
			// staff id.
			return OkHttpUtilUsage.handleMemberChargeReduce(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6], params[7], params[8]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			if(!StringUtils.isEmpty(result)){
				LogUtil.d(TAG, "MemberChargeReduceTask:" + result);
				handleMemberChargeReduce(result);
			}
		}
	}

	/**
	 * Fetches the recharge activity list off the UI thread. An empty or null result closes the
	 * dialog and shows nothing.
	 */
	class MemberChargeReduceListTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(activity, R.string.loading);
		}

		@Override
		protected String doInBackground(String... params) {
			return OkHttpUtilUsage.getMemberChargeReduceList(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "result:" + result);
			DialogUtil.dismissDialog();
			if(!StringUtils.isEmpty(result)){
				handleMemberChargeReduceList(result);
			}
		}
	}

	/**
	 * 修改台位点单上传的重量
	 * @param json  商品json信息
	 */
	public void updateWeightZero(String json){
		// The LAN path runs UpdateWeightTask; otherwise the same json is sent as order_data by
		// sendWorkManUpdateWeight. Without network only a toast is shown.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(activity, R.string.tip_nonet);
		} else{
			if(BooleanConfig.IS_LAN){
				new UpdateWeightTask().execute(json);
			}else{
				try {
					sendWorkManUpdateWeight(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Wraps the weight update for the message path. The URL is given a "check" suffix, and the
	 * reply comes back through handleUpdateCheckWeightWorkMan.
	 */
	private void sendWorkManUpdateWeight(String order_data) throws JSONException {
		String taskId = UUID.randomUUID().toString();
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
		outMessageSend(true, UrlConfig.URL_WEIGHT_REVISE + "check", paramsXmpp.toString(), taskId);
	}

	/**
	 * Message-path reply for the weight update; the raw result text goes to the screen, which
	 * parses it.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleUpdateCheckWeightWorkMan(Response response) {
		LogUtil.d(TAG, "handleUpdateCheckWeightWorkMan:" + response.result);
		DialogUtil.dismissDialog();
		if (response.success) {
			activity.handleUpdateCheckWeight(response.result);
		} else {
			ToastUtil.showToast(activity, response.getMsg());
		}
	}

	/**
	 * Sends the weight update over HTTP off the UI thread. The raw result goes to the screen, and
	 * an empty or null result is dropped silently.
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
			if(!StringUtils.isEmpty(result)){
				LogUtil.d(TAG, "UpdateWeightTask:" + result);
				activity.handleUpdateCheckWeight(result);
			}
		}
	}
}
