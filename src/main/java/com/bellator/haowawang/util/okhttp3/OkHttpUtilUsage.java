/*
 * Static helpers that turn app actions into POST requests to the merchant back end through
 * OkHttpUtil. The synchronous helpers build a parameter map, mostly a TokenMap created from the
 * static mContext that setContext must store first. They add the caller's fields and return what
 * okHttpPost2 or okHttpPost3 returns, or in a few cases a raw Response that the caller then owns.
 * The gateway helpers instead fill a JsonBean, serialize it with FastJsonUtil and post it as JSON.
 * The callback helpers for patrol reports, printers and merchant registration take their own
 * Context and a RetrofitListener, then post JSON or form fields. Their callbacks stay silent once
 * that Activity has finished, closing the unread response through closeIfFinished; otherwise they
 * read the body, usually log it under tag, then parse it with FastJsonUtil or pass the raw text,
 * reporting the HTTP code on failure.
 */
package com.bellator.haowawang.util.okhttp3;

import android.app.Activity;
import android.content.Context;

import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.SaveShopInfoBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportListBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportReadDetail;
import com.bellator.haowawang.activity.home.shopvisiter.model.StatiscticsBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.UploadBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.UserList;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.CreateMoBanBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.DeleteBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.PkDetaiJson;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.ReadReportSend;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.ReportDetail;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.ReportSubmit;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.ReviseMoBanBean;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.SendReportJson;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.StatisticsSend;
import com.bellator.haowawang.activity.home.shopvisiter.model.send.sendReportListJson;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.JsonBean;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.print.BackPrintList;
import com.bellator.haowawang.data.print.BackPrintSet;
import com.bellator.haowawang.data.print.BackPrintSetList;
import com.bellator.haowawang.data.print.FrontPrintSetting;
import com.bellator.haowawang.data.print.PrintBindBean;
import com.bellator.haowawang.data.print.PrintListBean;
import com.bellator.haowawang.data.shopvisit.WriteReportListBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MiscUtils;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TokenMap;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttpUtil使用范例
 */
public class OkHttpUtilUsage {

	/**
	 * Shared context read by every helper that builds its map with new TokenMap(mContext) from the
	 * field rather than from an argument. It stays null until setContext runs. Being static, the
	 * value stored last is used by all later calls, whichever screen makes them.
	 */
	private static Context mContext;

	/**
	 * Label passed to LogUtil by the callback helpers. Each logged line is prefixed with the
	 * calling method's name, for example "getTplNameList:" followed by the raw response JSON.
	 */
	private static String tag = "OkHttpUtilUsage";

	/**
	 * Call this before any helper that reads the static field. The reference is stored as given
	 * and kept until the next call replaces it, so an Activity passed here stays referenced by
	 * this class after it finishes.
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Closes the response when the Activity behind context has finished, so its connection
	 * goes back to the pool. Returns whether it had finished.
	 */
	private static boolean closeIfFinished(Context context, Response response) {
		// Precondition: the cast needs context to be an Activity. Any other kind of Context throws
		// ClassCastException here, inside the response callback, before the listener hears
		// anything.
		if (CommonUtils.isActivityFinished((Activity) context)) {
			// Closing without reading releases the unread response, so a late answer for a dead
			// screen leaves no open body behind. On the other path the callers read the body with
			// string(), which in OkHttp consumes the body and closes it.
			response.close();
			// true tells the caller to skip parsing and to make no listener call at all, neither
			// success nor error.
			return true;
		}
		return false;
	}

	/**************************************************************************************************/
	/* 代金券 */
	/**************************************************************************************************/
	/**
	 * 获取代金券列表
	 */
	public static String getCashCouponList() {
		// No fields are added beyond what TokenMap itself puts in the map. The map is built from
		// the static field, so this request depends on setContext having run.
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_GET_COUPONLIST, params);
	}

	/**
	 * 使用代金券
	 */
	public static String useCashCoupon(String order_id, String event_ids) {
		Map<String, String> params = new TokenMap(mContext);
		// order_id and event_ids go out as the caller's strings. Any list of several event ids
		// must already be joined into one string; nothing here splits or checks it.
		params.put("order_id", order_id);
		params.put("event_ids", event_ids);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_USE_COUPON, params);
	}


	/**
	 * 修改称重
	 */
	public static String updateCheckWeight(String order_data) {
		Map<String, String> params = new TokenMap(mContext);
		// order_data is one opaque string. Encoding several items into it is left to the caller,
		// and it is sent unchanged.
		params.put("order_data", order_data);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_WEIGHT_REVISE, params);
	}


	/**
	 * 外卖数量
	 */
	public static String getTakeOutNum(String active) {
		Map<String, String> params = new TokenMap(mContext);
		// active is forwarded as given. The count comes back as whatever string okHttpPost2
		// returns.
		params.put("active", active);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_COUNT, params);
	}


	/**
	 * 待审核订单列表
	 */
	public static String getOrderCheckList(String master_id, String keyword) {
		Map<String, String> params = new TokenMap(mContext);
		// master_id and keyword are both put as given. No empty check is made, so an empty keyword
		// is sent as an empty filter rather than left out.
		params.put("master_id", master_id);
		params.put("keyword", keyword);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_LIST, params);
	}


	/**
	 * 待审核订单数量
	 */
	public static String getOrderCheckNum() {
		// A request with no caller fields; the map holds only the entries TokenMap adds.
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_NUM, params);
	}

	/**
	 * 审核订单详情
	 */
	public static String getOrderCheckDetail(String order_id) {
		Map<String, String> params = new TokenMap(mContext);
		// order_id selects the order whose audit detail is returned; it is forwarded unchanged.
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_DETAIL, params);
	}

	/**
	 * 处理审核订单
	 *
	 * @param state 0 是同意 1是拒绝
	 */
	public static String dealOrderCheckOrder(String order_id, String state, String staff_id,
											 String device_sid) {
		// The TokenMap is filled first and the caller's entries after it. Map.put replaces, so a
		// later entry overwrites any same-named one already present.
		Map<String, String> params = new TokenMap(mContext);
		params.put("order_id", order_id);
		params.put("state", state);

		// Fixed client marker. handleMemberChargeReduce and getSnackCheckoutId send the same
		// literal under the same key.
		params.put("from", "androidapp");
		// device_sid and staff_id come from the caller here, unlike changeTurnTableGoods, which
		// reads the device id from GlobalData itself.
		params.put("device_sid", device_sid);
		params.put("staff_id", staff_id);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_ORDER_DEAL, params);
	}

	/**************************************************************************************************/
	/* 身份证拍照 */
	/**************************************************************************************************/
	/**
	 * 上传身份证文件
	 */
	public static Response UploadIdentityFile(Context context, File file) {

		// The context argument is never read. Both the map and the token lookup below use the
		// static field, so setContext must already have run.
		Map<String, String> param = new TokenMap(mContext);

		// Overwrites any "token" entry already in the map with the stored "token" preference, or
		// with "" when none was saved.
		param.put("token", PreferenceUtils.getPrefString(mContext, "token", ""));

		Response response = null;
		try {
			// postFile returns the Response directly and reports transport failure as IOException,
			// which the catch below absorbs.
			response = OkHttpUtil.postFile(
					"https://api.cloud-gateway.example/FileUpload/upload",
					file, param);
		} catch (IOException e) {
			// On IOException the trace is printed and execution falls through with response still
			// null, so callers must treat null as a failed upload.
			e.printStackTrace();
		}

		// A non-null Response belongs to the caller, who must read or close its body to release
		// the connection.
		return response;
	}

	/**************************************************************************************************/
	/* 通用接口 */
	/**************************************************************************************************/
	/**
	 * 通用接口  json
	 */
	public static String getDataCustomNoToken(Context context, String method) {

		// Builds the gateway envelope from a method name, a blank token and a fixed version
		// string. The context argument is unused here.
		JsonBean bean = new JsonBean();
		bean.setMethod(method);
		// The token is set blank instead of being read from preferences. This is the only
		// difference from getDataCustom.
		bean.setToken("");
		bean.setVersion("0.0.1");

		// The bean is turned into a JSON string first, then posted as the request body, not as
		// form fields.
		return OkHttpUtil.okHttpPostJson2("https://api.cloud-gateway.example/Gateway/api", FastJsonUtil.toJsonString(bean));
	}

	/**
	 * 通用接口  json
	 */
	public static String getDataCustom(Context context, String method) {

		JsonBean bean = new JsonBean();
		bean.setMethod(method);
		// Reads the "token" preference through the passed context, not the static field, and falls
		// back to "" when nothing was saved.
		bean.setToken(PreferenceUtils.getPrefString(context, "token", ""));
		bean.setVersion("0.0.1");

		// Same gateway address and version as getDataCustomNoToken, so the server tells the two
		// calls apart only by the token field.
		return OkHttpUtil.okHttpPostJson2("https://api.cloud-gateway.example/Gateway/api", FastJsonUtil.toJsonString(bean));
	}

	/**************************************************************************************************/
	/* PC - APP通信 (扫码授权)  */
	/**************************************************************************************************/
	/**
	 * 获取扫码结果
	 */
	public static String getAuthResult(String device_sid, String operate_user_id, String auth_code,
									   String auth_pass) {
		// All four values are forwarded unchanged, including auth_pass. Nothing here checks for
		// empty strings before sending.
		Map<String, String> params = new TokenMap(mContext);
		params.put("device_sid", device_sid);
		params.put("operate_user_id", operate_user_id);
		params.put("auth_code", auth_code);
		params.put("auth_pass", auth_pass);
		// Returns the result text, unlike getAuthCheck, which hands back the live Response.
		return OkHttpUtil.okHttpPost2("https://api.merchant-service.example/rest/ApiQrAuth/AuthResult", params);
	}

	/**
	 * 验证是否过期
	 *
	 * @throws IOException
	 */
	public static Response getAuthCheck(String device_sid, String operate_user_id, String auth_code) throws IOException {
		// Returns the Response itself, so the caller owns it and must read or close the body. An
		// IOException from the post propagates unchanged.
		Map<String, String> params = new TokenMap(mContext);
		params.put("device_sid", device_sid);
		params.put("operate_user_id", operate_user_id);
		params.put("auth_code", auth_code);
		// Same fields as getAuthResult without auth_pass, sent to the check endpoint.
		return OkHttpUtil.okHttpPost("https://api.merchant-service.example/rest/ApiQrAuth/AuthCheck", params);
	}

	/**
	 * 优惠券列表
	 *
	 * @param device_sid 设备sid
	 * @param page       当前页面
	 * @param limit      限制条数
	 * @throws IOException
	 */
	public static Response getMarketList(String token, String device_sid, String page, String limit) throws IOException {
		// The explicit token argument is put after TokenMap, so it replaces any "token" entry
		// already in the map. The caller chooses which token this query carries.
		Map<String, String> params = new TokenMap(mContext);
		params.put("token", token);
		params.put("device_sid", device_sid);
		params.put("page", page);
		params.put("limit", limit);
		// The original response is consumed just below: bytes() reads the whole body and closes
		// it. The rebuilt Response carries an in-memory copy with the same content type. A failed
		// read throws IOException to the caller, and the full list is held in memory.
		Response response = OkHttpUtil.okHttpPost("https://api.merchant-service.example/rest/CVouchers/list", params);
		// The body is read here, on the caller's worker thread, so the UI thread reads it from memory.
		return response.newBuilder().body(ResponseBody.create(response.body().contentType(), response.body().bytes())).build();
	}

	/**************************************************************************************************/
	/* 取餐呼叫 */
	/**************************************************************************************************/
	/**
	 * 查询是否有新的取餐提示
	 *
	 * @param start 提示消息id
	 */
	public static String getCallListCount(long start) {
		Map<String, String> params = new TokenMap(mContext);
		// The long id becomes decimal text by concatenation, for example 1024L becomes "1024".
		params.put("start", start + "");
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_COUNT, params);
	}

	/**
	 * 取餐提示列表
	 *
	 * @param start 预警id
	 * @param page  页数
	 * @param limit 每页条数
	 */
	public static String getCallList(long start, int page, int limit) {
		Map<String, String> params = new TokenMap(mContext);
		// Numbers become text by concatenation. For example start 0, page 1 and limit 20 are sent
		// as "0", "1" and "20".
		params.put("start", start + "");
		params.put("page", page + "");
		params.put("limit", limit + "");
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_LIST, params);
	}

	/**
	 * 处理取餐提示
	 *
	 * @param ids 预警id
	 */
	public static String dealCallMessage(String ids) {
		Map<String, String> params = new TokenMap(mContext);
		// ids is sent as one string; several ids must already be joined by the caller.
		params.put("ids", ids);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_DEAL, params);
	}

	/**
	 * 删除提示
	 *
	 * @param ids 预警id
	 */
	public static String deleteCallMessage(String ids) {
		Map<String, String> params = new TokenMap(mContext);
		// Same shape as dealCallMessage, sent to the delete endpoint instead.
		params.put("ids", ids);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CALL_MSG_DELETE, params);
	}

	/**************************************************************************************************/
	/* 会员扫码充值 */
	/**************************************************************************************************/
	/**
	 * 获取订单号
	 *
	 * @param member_id 会员号
	 */
	public static String getMemberOrderId(String member_id) {
		// member_id is forwarded unchanged; the order id comes back in the returned string.
		Map<String, String> params = new TokenMap(mContext);
		params.put("member_id", member_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_ORDERID, params);
	}

	/**
	 * 获取支付渠道
	 *
	 * @param member_id 会员号
	 */
	public static String getMemberPayType(String member_id) {
		Map<String, String> params = new TokenMap(mContext);
		// The same endpoint is used by getSnackCustomPayItems, which sends no member_id.
		params.put("member_id", member_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_PAYTYPE, params);
	}

	/**
	 * 会员充值
	 */
	public static String memberChargeMoney(String member_id, String value, String pay_type,
										   String custom_id, String platform_id,
										   String staff_id, String activity_id, String from) {

		Map<String, String> params = new TokenMap(mContext);
		// Optional-looking fields are normalized. When StringUtils.isEmpty reports a value empty,
		// the entry becomes "" so the key is still present; for example a null member_id is sent
		// as "".
		params.put("member_id", StringUtils.isEmpty(member_id) ? "" : member_id);// 必填
		// value alone defaults to "0" rather than "", so an empty amount goes out as zero: ""
		// becomes "0", while "50" stays "50".
		params.put("value", StringUtils.isEmpty(value) ? "0" : value);// 必填
		params.put("pay_type", StringUtils.isEmpty(pay_type) ? "" : pay_type);// 必填
		params.put("custom_id", StringUtils.isEmpty(custom_id) ? "" : custom_id);// 非必填
		// platform is a fixed literal, not a parameter. platform_id below is a separate caller
		// value with its own empty check.
		params.put("platform", "client_scan_recharge");
		params.put("platform_id", StringUtils.isEmpty(platform_id) ? "" : platform_id);//非必填
		// staff_id and from are put as given, without the empty check their neighbours get.
		params.put("staff_id", staff_id);
		params.put("activity_id", StringUtils.isEmpty(activity_id) ? "" : activity_id);
		// from comes from the caller here, whereas handleMemberChargeReduce always sends
		// "androidapp".
		params.put("from", from);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_PAY, params);
	}

	/**
	 * 获取预订信息
	 */
	public static String getReserveOrderList(String page, String limit, String active,
											 String s_time, String e_time,
											 String keyword, String staff_id) {
		// All seven filters are put unchanged. The page numbers and the s_time/e_time range are
		// strings already formatted by the caller.
		Map<String, String> params = new TokenMap(mContext);
		params.put("page", page);
		params.put("limit", limit);
		params.put("active", active);
		params.put("s_time", s_time);
		params.put("e_time", e_time);
		params.put("keyword", keyword);
		params.put("staff_id", staff_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_RESERVE_ORDERLIST, params);
	}

	/**
	 * 取消预订
	 */
	public static String cancelReserveOrder(String id, String cancel_reason, String operator) {
		// id, cancel_reason and operator are sent as given. The reason text is not trimmed or
		// checked here.
		Map<String, String> params = new TokenMap(mContext);
		params.put("id", id);
		params.put("cancel_reason", cancel_reason);
		params.put("operator", operator);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_RESERVE_CANCLE, params);
	}

	/**
	 * 预订开台
	 */
	public static String openReserveOrder(String reservation_id,
										  String seat_id, String worker_num) {
		// The reservation, seat and worker are sent together in one request; this method does not
		// look up or validate any of them.
		Map<String, String> params = new TokenMap(mContext);
		params.put("reservation_id", reservation_id);
		params.put("seat_id", seat_id);
		params.put("worker_num", worker_num);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_RESERVE_OPENSEAT, params);
	}

	/**************************************************************************************************/
	/* 商品 */
	/**************************************************************************************************/
	/**
	 * 获取商品分类列表
	 */
	public static String getGoodsCategory() {
		Map<String, String> params = new TokenMap(mContext);
		// Adds a fixed debugtest entry to each category request. Nothing in this method varies it.
		params.put("debugtest", "2");
		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_getGoodsCategory, params);
	}

	/**
	 * 获取商品列表
	 * <p>
	 * category_id  商品分类id
	 * page         页码
	 * limit        条数
	 */
	public static String getGoodsList(String category_id, String page, String limit) {
		// category_id, page and limit go out as caller strings, for example "3", "1" and "20".
		Map<String, String> params = new TokenMap(mContext);

		params.put("category_id", category_id);
		params.put("page", page);
		params.put("limit", limit);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_GET_GOODSLIST, params);
	}

	/**************************************************************************************************/
	/* 会员充值活动 */
	/**************************************************************************************************/
	/**
	 * 获取活动列表
	 *
	 * @param device_sid 设备号
	 */
	public static String getMemberChargeReduceList(String device_sid) {
		// The device id is a parameter here, not read from GlobalData.
		Map<String, String> params = new TokenMap(mContext);
		params.put("device_sid", device_sid);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_RECHARGE_LIST, params);
	}

	/**
	 * 活动充值
	 */
	public static String handleMemberChargeReduce(String member_id, String activity_id,
												  String plan_id, String platform_id,
												  String order_id, String value, String pay_type,
												  String custom_id, String staff_id) {

		// Only activity_id and custom_id are normalized to "" when empty. The other fields are put
		// as given, and from is fixed below.
		Map<String, String> params = new TokenMap(mContext);
		params.put("member_id", member_id);
		params.put("activity_id", StringUtils.isEmpty(activity_id) ? "" : activity_id);
		params.put("plan_id", plan_id);
		params.put("platform_id", platform_id);
		params.put("order_id", order_id);
		params.put("value", value);
		params.put("pay_type", pay_type);
		params.put("custom_id", StringUtils.isEmpty(custom_id) ? "" : custom_id);
		params.put("staff_id", staff_id);
		// Same fixed client marker that dealOrderCheckOrder sends.
		params.put("from", "androidapp");
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_RECHARGE_DONE, params);
	}


	/****************************转台****************************/
	/**
	 * 获取转台菜品
	 */
	public static String getTableTurnGoodsList(String seat_id, String order_id, String staff_id) {

		// The three ids are forwarded unchanged; the dish list for the move comes back in the
		// returned string.
		Map<String, String> params = new TokenMap(mContext);
		params.put("seat_id", seat_id);
		params.put("staff_id", staff_id);
		params.put("order_id", order_id);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_TURNTABLE_GOODSLIST, params);
	}


	public static String changeTurnTableGoods(String from_seat_id, String to_seat_id,
											  String order_goods_id) {
		Map<String, String> params = new TokenMap(mContext);
		params.put("from_seat_id", from_seat_id);
		params.put("to_seat_id", to_seat_id);
		params.put("order_goods_id", order_goods_id);
		// The device id is read from GlobalData at call time rather than taken from the caller, so
		// the move is tagged with the current device.
		params.put("device_sid", GlobalData.getDeviceSId());
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_TURNTABLE_CHEANGE, params);
	}

	/**************************************************************************************************/
	/* 桌位 */
	/**************************************************************************************************/
	/**
	 * 桌位 下单用
	 *
	 * @param active 状态
	 */
	public static String getSeatByActive(String active) {
		Map<String, String> params = new TokenMap(mContext);
		// active is forwarded as given and filters which seats the result holds.
		params.put("active", active);
		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_roomSeat, params);
	}

	/**
	 * 批量划菜
	 *
	 * @param c_order_goods_id 勾选的划菜id
	 */
	public static String crossFoods(String c_order_goods_id) {
		Map<String, String> params = new TokenMap(mContext);
		// c_order_goods_id carries every checked id in one string, as the caller joined them.
		params.put("c_order_goods_id", c_order_goods_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CROSS_FOOD, params);
	}

	/**
	 * 取消批量划菜
	 *
	 * @param c_order_goods_id 勾选的划菜id
	 */
	public static String unCrossFoods(String c_order_goods_id) {
		Map<String, String> params = new TokenMap(mContext);
		// Mirrors crossFoods with the same key, sent to the undo endpoint.
		params.put("c_order_goods_id", c_order_goods_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_UNCROSS_FOOD, params);
	}

	/**
	 * 催菜
	 *
	 * @param seat_id  按钮操作的桌位id
	 * @param staff_id 操作人id
	 */
	public static String pushFood(String seat_id, String staff_id) {
		Map<String, String> params = new TokenMap(mContext);
		// seat_id and staff_id are sent unchanged to the rush endpoint.
		params.put("seat_id", seat_id);
		params.put("staff_id", staff_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PUSH_FOOD, params);
	}

	/**************************************************************************************************/
	/* 输入排号 */
	/**************************************************************************************************/
	/**
	 * 排号分类列表
	 */
	public static String getQueueCategory() {
		// No caller fields; only the entries TokenMap adds are sent.
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_QUEUE, params);
	}


	/**
	 * 排号列表
	 */
	public static String getQueueList(String queue_id, String is_all, String page, String limit) {
		// queue_id, is_all, page and limit are all strings from the caller and are sent without
		// conversion.
		Map<String, String> params = new TokenMap(mContext);

		params.put("queue_id", queue_id);
		params.put("is_all", is_all);
		params.put("page", page);
		params.put("limit", limit);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_ITEM, params);
	}

	/**
	 * 叫号
	 *
	 * @param item_id 排号id
	 */
	public static String callPaiHaoNum(String item_id) {
		Map<String, String> params = new TokenMap(mContext);
		// item_id alone identifies the ticket being called.
		params.put("item_id", item_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_CALLITEM, params);
	}

	/**
	 * 排号开台
	 *
	 * @param item_id  排号id
	 * @param seat_id  桌位id
	 * @param staff_id 员工id
	 */
	public static String paiHaoOpenSeat(String item_id, String seat_id, String staff_id) {
		Map<String, String> params = new TokenMap(mContext);

		// Links the queue ticket to a seat and a staff member in one request.
		params.put("item_id", item_id);
		params.put("seat_id", seat_id);
		params.put("staff_id", staff_id);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_ORDERLITEM, params);
	}

	/**
	 * 过号
	 *
	 * @param item_id 排号id
	 */
	public static String passPaiHaoNum(String item_id) {
		Map<String, String> params = new TokenMap(mContext);

		// Same single-key shape as callPaiHaoNum, sent to the cancel endpoint.
		params.put("item_id", item_id);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_CANCELITEM, params);
	}

	/**
	 * 添加排号
	 *
	 * @param person_number 排号人数
	 * @param tel           排号电话
	 * @param is_print      是否打印  true / false
	 */
	public static String getPaiDuiNumber(String person_number, String tel, String is_print) {

		Map<String, String> params = new TokenMap(mContext);

		// is_print travels as text, for example "true", not as a boolean.
		params.put("person_number", person_number);
		params.put("tel", tel);
		params.put("is_print", is_print);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_PAIDUI_PUSHITEM, params);
	}

	public static String getCheckoutDetail(String seatId, String orderId, String view_mode) {
		// The camelCase arguments are sent under the snake_case keys seat_id and order_id;
		// view_mode is forwarded unchanged.
		Map<String, String> params = new TokenMap(mContext);
		params.put("seat_id", seatId);
		params.put("order_id", orderId);
		params.put("view_mode", view_mode);
		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Order_seatOrderView, params);
	}


	public static String bindDevice(String user_id, String device_sn, String device_sid,
									String device_name, String validateCode, String token)
			throws UnsupportedEncodingException {
		// The explicit token argument is put after TokenMap, so it replaces any token entry
		// already in the map.
		Map<String, String> params = new TokenMap(mContext);
		params.put("user_id", user_id);
		params.put("device_sn", device_sn);
		params.put("device_sid", device_sid);
		params.put("device_name", device_name);
		params.put("validateCode", validateCode);
		// validateCode keeps its camelCase key, unlike the other fields of this request.
		params.put("token", token);

		return OkHttpUtil.okHttpPost2(
				"https://api.merchant-service.example/rest/CMobileOffice/bindDevice", params);
	}

	/**************************************************************************************************/
	/* 小吃 */
	/**************************************************************************************************/
	/**
	 * 扫码查询会员信息及活动
	 *
	 * @param sid 会员sid
	 */
	public static String memberSnackSearchSid(String sid, String order_id) {
		Map<String, String> params = new TokenMap(mContext);
		// The scanned sid is sent under "keyword", the same key that getSnackPrivilgePriceData and
		// searchSnackDiscountInfo use.
		params.put("keyword", sid);
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_MEMBER_PRIVILEGE, params);
	}

	/**
	 * 小吃下单
	 */
	public static String getSnackCheckoutId(String goods, String serial, String orderMark,
											String seat_id) {
		Map<String, String> params = new TokenMap(mContext);
		// client and from are both fixed to "androidapp"; the goods, serial, mark and seat come
		// from the caller.
		params.put("client", "androidapp");
		params.put("from", "androidapp");
		params.put("goods", goods);
		// The serial number is forwarded as given; nothing here generates or checks it.
		params.put("serial", serial); // 流水号

		params.put("mark", orderMark);
		params.put("seat_id", seat_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Snack_orderSubmit, params);
	}

	/**
	 * 取消小吃优惠
	 *
	 * @param type 优惠类型（discount会员折扣，cash代金券）
	 */
	public static String cancelSnackDiscount(String type, String orderid) {
		// type and orderid are sent unchanged, with orderid under the key order_id.
		Map<String, String> params = new TokenMap(mContext);
		params.put("type", type);
		params.put("order_id", orderid);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_CANCEL_DISCOUNT, params);
	}

	/**
	 * 获取小吃优惠信息
	 */
	public static String getSnackPrivilgePriceData(String order_id, String keyword) {
		// Same two keys as memberSnackSearchSid, sent to the privilege-use endpoint.
		Map<String, String> params = new TokenMap(mContext);
		params.put("keyword", keyword);
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_USE_PRIVILEGE, params);
	}

	/**
	 * 获取小吃可用优惠券信息
	 *
	 * @param keyword 券号或优惠码
	 */
	public static String searchSnackDiscountInfo(String order_id, String keyword) {
		// keyword carries the coupon number or code the user typed; it is forwarded as is.
		Map<String, String> params = new TokenMap(mContext);
		params.put("keyword", keyword);
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_DISCOUNT_COUPON, params);
	}

	/**
	 * 使用小吃代金券
	 *
	 * @param order_id  桌位订单id
	 * @param event_ids event_id , event_id
	 */
	public static String useSnackCashCoupon(String order_id, String event_ids) {
		// event_ids is one string holding every chosen id, as the caller joined them.
		Map<String, String> params = new TokenMap(mContext);
		params.put("order_id", order_id);
		params.put("event_ids", event_ids);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_USE_COUPON, params);
	}

	/**
	 * 获取小吃代金券
	 */
	public static String getSnackCashCouponList() {
		// No caller fields; only the entries TokenMap adds are sent.
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_GET_COUPONLIST, params);
	}

	/**
	 * 查询小吃可享受优惠
	 *
	 * @param order_id 订单号
	 */
	public static String getSnackPrivilgeList(String order_id) {

		// order_id alone selects the order whose available discounts are listed.
		Map<String, String> params = new TokenMap(mContext);
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_PRIVILEGE_LIST, params);
	}

	/**
	 * 小吃抹价
	 *
	 * @param value    抹价值
	 * @param order_id 订单号
	 */
	public static String snackWipePrice(String value, String order_id) {
		Map<String, String> params = new TokenMap(mContext);
		// The wipe amount is text, for example "0.5", sent without parsing or range checks.
		params.put("value", value);
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_SNACK_WIPE_PRICE, params);
	}

	/**
	 * 小吃会员卡结账
	 */
	public static String snackPayMemberCard(String order_id, String realPrice, String wipePrice) {
		Map<String, String> params = new TokenMap(mContext);
		params.put("order_id", order_id);
		params.put("realPrice", realPrice);
		params.put("wipePrice", wipePrice);
		// checkType is fixed to "card". snackCheckoutByCash posts to the same endpoint with a
		// checkType chosen by its caller.
		params.put("checkType", "card");
		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Snack_checkout, params);
	}

	/**
	 * 获取自定义支付方式
	 */
	public static String getSnackCustomPayItems() {

		Map<String, String> params = new TokenMap(mContext);
		// Reuses the member pay-type endpoint, but sends no member_id.
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_MEMBER_PAYTYPE, params);
	}

	/**
	 * 小吃结账
	 *
	 * @param realPrice   金额
	 * @param checkType   结账类型
	 * @param orderId     订单ID
	 * @param wipePrice   抹价金额
	 * @param customPayId 自定义支付id
	 */
	public static String snackCheckoutByCash(String realPrice, String checkType,
											 String orderId, String wipePrice,
											 String customPayId, String unite_custom,
											 String unite_cash) {

		// All seven entries are put as given, so the cash, custom and split amounts must already
		// be consistent strings when they arrive.
		Map<String, String> params = new TokenMap(mContext);
		params.put("order_id", orderId);
		params.put("realPrice", realPrice);
		params.put("wipePrice", wipePrice);
		params.put("checkType", checkType);
		params.put("customPayId", customPayId);
		params.put("unite_custom", unite_custom);
		params.put("unite_cash", unite_cash);

		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Snack_checkout, params);
	}

	public static String searchSeatByKeys(String keyword, String active) {

		// Plain keyword search with no key entry. searchCheckSeat posts to the same endpoint with
		// key set to "id".
		Map<String, String> params = new TokenMap(mContext);
		params.put("keyword", keyword);
		params.put("active", active);

		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_search, params);
	}

	/**
	 * 按桌位id查询桌位
	 *
	 * @param keyword 桌位关键字
	 * @param active  桌位状态
	 */
	public static String searchCheckSeat(String keyword, String active) {
		Map<String, String> params = new TokenMap(mContext);
		// The fixed key entry is the only difference from searchSeatByKeys.
		params.put("key", "id");
		params.put("keyword", keyword);
		params.put("active", active);

		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_search, params);
	}

	/**
	 * 二维码返回桌号的信息
	 */
	public static String scanSeatInfo(String encode) {
		Map<String, String> params = new TokenMap(mContext);
		// The scanned text is sent unchanged under "encode"; decoding the seat is left to the
		// server.
		params.put("encode", encode);

		return OkHttpUtil.okHttpPost2("https://api.merchant-service.example/rest/AndroidApp/qrGetSeat", params);
	}

	/**
	 * 检查APP升级
	 */
	public static String checkAppUpdate() {
		Map<String, String> params = new TokenMap(mContext);
		// Appends a random query value: nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so one
		// call might post to CHECK_UPDATE_URL + "?rand=48213" and the next to a different URL.
		return OkHttpUtil.okHttpPost2(UrlConfig.CHECK_UPDATE_URL + "?rand=" + (new Random().nextInt(Integer.MAX_VALUE)), params);
	}

	/**
	 * 确定开台
	 *
	 * @param seat_id 桌位id
	 * @param number  人数
	 * @param mark    备注
	 */
	public static String sureOpenSeat(String seat_id, String number, String mark) {
		// The map is named param here; seat_id, number and mark are all sent unchanged.
		Map<String, String> param = new TokenMap(mContext);
		param.put("seat_id", seat_id);
		param.put("number", number);
		param.put("mark", mark);

		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Seat_createOrder, param);
	}

	/**
	 * 修改用餐人数
	 */
	public static String changePersons(String order_id, String number) {
		Map<String, String> params = new TokenMap(mContext);
		// number is the new head count as text, for example "4".
		params.put("order_id", order_id);
		params.put("number", number);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECKOUT_UPDATEPERSON, params);
	}


	/**
	 * 取消配送
	 */
	public static String cancelFnDispatch(String order_id, String reasonId, String reason) {
		Map<String, String> params = new TokenMap(mContext);
		params.put("order_id", order_id);
		// reasonId goes out under cancel_code and reason under cancel_reson, using those key names
		// as they stand.
		params.put("cancel_code", reasonId);
		params.put("cancel_reson", reason);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH, params);
	}


	/**
	 * 呼叫配送
	 */
	public static String callFnDispatch(String order_id) {
		Map<String, String> params = new TokenMap(mContext);
		// Only order_id is sent to request delivery.
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_FN_DISPATCH, params);
	}

	/**
	 * 读取距离
	 */
	public static String refreshDistance(String order_id) {
		Map<String, String> params = new TokenMap(mContext);
		// Same single-field shape as callFnDispatch, sent to the distance endpoint.
		params.put("order_id", order_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE, params);
	}

	/**
	 * 获取桌位分类
	 */
	public static String getRoomCategoryBase() {
		Map<String, String> params = new TokenMap(mContext);
		// This helper and the five after it go through okHttpPost3 instead of okHttpPost2.
		return OkHttpUtil.okHttpPost3(UrlConfig.URL_SEAT_CATEGORY, params);
	}

	/**
	 * 获取桌位基础信息
	 */
	public static String getRoomSeatBase(String page, String limit) {
		Map<String, String> params = new TokenMap(mContext);
		// limit is put before page; both are caller strings, for example "50" and "1".
		params.put("limit", limit);
		params.put("page", page);
		return OkHttpUtil.okHttpPost3(UrlConfig.URL_SEAT_BASEINFO, params);
	}

	/**
	 * 获取商品分类
	 */
	public static String getGoodsCategoryBase() {
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost3(UrlConfig.URL_GOODS_CATEGORY, params);
	}


	/**
	 * 获取商品列表
	 */
	public static String getGoodsListBase(String page, String limit) {
		Map<String, String> params = new TokenMap(mContext);
		params.put("limit", limit);
		params.put("page", page);
		return OkHttpUtil.okHttpPost3(UrlConfig.URL_GOODS_BASEINFO, params);
	}

	/**
	 * 获取桌位状态
	 */
	public static String getSeatState(String room_id, String seat_id, String page, String limit) {
		// Filters and paging for seat state are all forwarded as given.
		Map<String, String> params = new TokenMap(mContext);
		params.put("room_id", room_id);
		params.put("seat_id", seat_id);
		params.put("page", page);
		params.put("limit", limit);
		return OkHttpUtil.okHttpPost3(UrlConfig.URL_SEAT_STATE, params);
	}

	/**
	 * 获取沽清信息
	 */
	public static String getGoodsDisable(String category_id, String goods_id, String page, String limit) {
		// Same four-field shape as getSeatState, keyed by category and goods instead.
		Map<String, String> params = new TokenMap(mContext);
		params.put("category_id", category_id);
		params.put("goods_id", goods_id);
		params.put("page", page);
		params.put("limit", limit);
		return OkHttpUtil.okHttpPost3(UrlConfig.URL_GOODS_DISABLE, params);
	}


	/**
	 * 提交订单
	 *
	 * @param audit_goods json数组
	 */
	public static String submitOrder(String goods, String mark, String audit_goods) {
		// goods, mark and audit_goods are sent as given strings; nothing here checks that they
		// parse as JSON.
		Map<String, String> params = new TokenMap(mContext);
		params.put("goods", goods);
		params.put("mark", mark);
		params.put("audit_goods", audit_goods);

		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Order_changeOrderGoods, params);
	}

	/**
	 * 添加支付订单
	 */
	public static String addPayOrder(String master_key, String device_sid, String token,
									 String out_trade_no,
									 String master_id, String platform, String vcode,
									 String device_sn) {

		// All eight fields come from the caller, including token and device_sid, rather than from
		// preferences or GlobalData.
		Map<String, String> params = new TokenMap(mContext);
		params.put("master_key", master_key);
		params.put("device_sid", device_sid);
		// The explicit token replaces any token entry that TokenMap may already hold.
		params.put("token", token);
		params.put("out_trade_no", out_trade_no);
		params.put("master_id", master_id);
		params.put("platform", platform);
		params.put("vcode", vcode);
		params.put("device_sn", device_sn);
		return OkHttpUtil.okHttpPost2(UrlConfig.REST_WPOS_ADDORDER, params);

	}

	/**
	 * 赠送之前的数据
	 */
	public static String getBackGiveGoodsData(String type, String seat_id) {


		// type and seat_id choose which order view is returned for the gift screen.
		Map<String, String> params = new TokenMap(mContext);
		params.put("type", type);
		params.put("seat_id", seat_id);
		return OkHttpUtil.okHttpPost2(UrlConfig.android_app_Order_seatOrderSpecialView, params);
	}

	/**
	 * 登录
	 */
	public static String loginMethod(Context mContext, String worker_num, String pwd,
									 String master_id) {
		// The Context parameter shadows the static field, so this TokenMap and the app version
		// read the argument, not whatever setContext stored.
		Map<String, String> params = new TokenMap(mContext);
		params.put("worker_num", worker_num);
		params.put("pwd", pwd);
		params.put("master_id", master_id);
		// The app's own version is sent with each login under device_version.
		params.put("device_version", MiscUtils.getAppVersion(mContext));
		// device_sn is filled from GlobalData.getDeviceSId() rather than from a parameter.
		params.put("device_sn", GlobalData.getDeviceSId());
		params.put("device_type", "android");

		return OkHttpUtil.okHttpPost2("https://api.merchant-service.example/rest/AndroidApp/login", params);
	}

	/**
	 * 查询员工权限
	 */
	public static String getPrivilgeListData(String worker_num) {
		Map<String, String> params = new TokenMap(mContext);
		params.put("worker_num", worker_num);

		return OkHttpUtil.okHttpPost2(UrlConfig.URL_WAITER_PRIVILEGE, params);
	}

	/**
	 * 获取应用列表
	 */
	public static String getApplyList() {
		Map<String, String> params = new TokenMap(mContext);
		// device_sid is read from GlobalData at call time, so the list is fetched for the current
		// device.
		params.put("device_sid", GlobalData.getDeviceSId());

		return OkHttpUtil.okHttpPost2("https://api.merchant-service.example/rest/COpenServer/list", params);
	}


	/**
	 * 保存应用列表的位置
	 */
	public static String setApplySort(String sort) {

		Map<String, String> params = new TokenMap(mContext);
		params.put("device_sid", GlobalData.getDeviceSId());
		// The caller's sort text goes out under sort_string, together with the same device id that
		// getApplyList sends.
		params.put("sort_string", sort);

		return OkHttpUtil.okHttpPost2("https://api.merchant-service.example/rest/COpenServer/saveSort", params);
	}


	/**
	 * 获取权限
	 */
	public static String getApplyRole() {
		Map<String, String> params = new TokenMap(mContext);
		// No caller fields; the map is posted through okHttpPost3.
		return OkHttpUtil.okHttpPost3("https://api.merchant-service.example/rest/CMobileOffice/iconPermission", params);
	}


	/**
	 * 扫码权限判断
	 */
	public static String getYzAuthor(String key) {
		Map<String, String> params = new TokenMap(mContext);
		// key is forwarded unchanged to the scan check.
		params.put("key", key);
		return OkHttpUtil.okHttpPost3("https://api.merchant-service.example/rest/CYouzhi/scanJudge", params);
	}

	/**
	 * 获取视频地址
	 */
	public static String getApplyVideo() {
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost3("https://api.merchant-service.example/rest/CMobileOffice/videoUrl", params);
	}

	/**
	 * 获取轮播图
	 */
	public static String getApplySlide() {
		Map<String, String> params = new TokenMap(mContext);
		// No caller fields; the slides come back in the returned string.
		return OkHttpUtil.okHttpPost3("https://api.merchant-service.example/rest/HwwApi/slideShow", params);
	}

	/**
	 * 获取员工排行
	 */
	public static String getTopList() {
		Map<String, String> params = new TokenMap(mContext);
		return OkHttpUtil.okHttpPost3("https://api.merchant-service.example/HXEUser/staffRank/", params);
	}


	/**************************************************************************************************/
	/* 巡店 */
	/**************************************************************************************************/
	/**
	 * действие	ApiCMerchantPatrol/tplName
	 * Получить список типов
	 * параметр	token, device_sid
	 */
	public static void getTplNameList(final Context mContext, final RetrofitListener callback) {

		// From here on the helpers are asynchronous: they return at once and answer through
		// callback. The Context parameter shadows the static field, so the token and device sid
		// come from the argument.
		JsonBean bean = new JsonBean();
		bean.setToken(BooleanConfig.getLoginToken(mContext));
		bean.setDevice_sid(GlobalData.getDeviceSId(mContext));

		// The bean carries only token and device_sid; FastJsonUtil turns it into the JSON body.
		String json = FastJsonUtil.toJsonString(bean);
		// okHttpPostJson takes a Callback, so the result arrives in onFailure or onResponse rather
		// than as a return value.
		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/tplName", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A transport failure reaches the listener only while the Activity is alive; after
				// it finishes the error is dropped silently.
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// closeIfFinished both decides and, when the screen has finished, closes the
				// unread response. The body is read only on the live branch.
				if (!closeIfFinished(mContext, response)) {
					// string() can be read once; it consumes the body and closes it, so later code
					// uses result, not the body.
					String result = response.body().string();

					// The raw body is logged before the status check, so error bodies are logged
					// too.
					LogUtil.d(tag, "getTplNameList:" + result);

					// isSuccessful covers codes 200 to 299. For example 204 goes on to parsing,
					// while 404 produces "服务器错误:404".
					if (response.isSuccessful()) {

						// The listener is a raw RetrofitListener here, so onSuccess takes the
						// parsed bean with no type check at compile time.
						WriteReportListBean bean = FastJsonUtil.model(result, WriteReportListBean.class);

						callback.onSuccess(bean);

					} else {
						// The message is the fixed prefix plus the numeric code, for example
						// "服务器错误:500"; the body read above is discarded.
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});

	}

	/**
	 * действие	ApiCMerchantPatrol/tplInfo
	 * Получить подробную информацию по идентификатору типа
	 * параметр	token, device_sid, tpl_id
	 */
	public static void getTplNameInfo(final Context mContext, final String tpl_id, final RetrofitListener callback) {

		// PkDetaiJson adds tpl_id to the usual token and device sid.
		PkDetaiJson detail = new PkDetaiJson();
		detail.setToken(BooleanConfig.getLoginToken(mContext));
		detail.setDevice_sid(GlobalData.getDeviceSId(mContext));
		detail.setTpl_id(tpl_id);

		String json = FastJsonUtil.toJsonString(detail);


		// Same callback pattern as getTplNameList, posted to the template-info endpoint.
		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/tplInfo", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The Activity check comes before the body is read, so a finished screen never
				// parses or logs this response.
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();
					// Unlike its neighbours, this helper logs the body only on success.
					if (response.isSuccessful()) {

						LogUtil.d(tag, "getTplNameInfo:" + result);

						PkDetailBean mPkDetailBean = FastJsonUtil.model(result, PkDetailBean.class);
						callback.onSuccess(mPkDetailBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});
	}

	/**
	 * действие	ApiCMerchantPatrol/uploadFile
	 * загрузить файл
	 * параметр	file, type, token, hxe_header_img
	 */
	public static void uploadFile(final Context mContext, File file, String type, String hxe_header_img, final RetrofitListener<UploadBean> callback) {

		// Multipart upload: a TokenMap built from the argument context, then the login token, type
		// and hxe_header_img go as form fields next to the file.
		Map<String, String> param = new TokenMap(mContext);
		// put replaces any "token" entry TokenMap already holds with the login token from
		// BooleanConfig.
		param.put("token", BooleanConfig.getLoginToken(mContext));
		param.put("type", type);
		param.put("hxe_header_img", hxe_header_img);

		// postFileCallBack runs the upload and answers through the same Callback pair as the JSON
		// helpers.
		OkHttpUtil.postFileCallBack("https://api.merchant-service.example/rest/ApiCMerchantPatrol/uploadFile", file, param, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// This helper logs nothing, on success or on error.
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					if (response.isSuccessful()) {

						// The typed listener receives an UploadBean directly.
						UploadBean upload = FastJsonUtil.model(result, UploadBean.class);
						callback.onSuccess(upload);

					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}

			}

		});
	}


	/**
	 * действие	ApiCMerchantPatrol/sendReport
	 * отправить отчёт
	 */
	public static void sendPingKongDetail(final Context mContext, SendReportJson mSendReportJson, final RetrofitListener callback) {

		// The caller builds the whole SendReportJson, including any token; this helper adds no
		// fields.
		String json = FastJsonUtil.toJsonString(mSendReportJson);

		// The outgoing JSON is logged at error level before the request is sent.
		LogUtil.e(tag, "SendReportJson:" + json);

		// Same callback pattern as the other patrol helpers, posted to the report-send endpoint.
		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/sendReport", json, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					LogUtil.d(tag, "sendPingKongDetail:" + result);

					if (response.isSuccessful()) {

						// Only the base response fields are parsed; no report data is expected
						// back.
						BaseBean bean = FastJsonUtil.model(result, BaseBean.class);

						callback.onSuccess(bean);

					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});

	}

	/**
	 * действие	ApiCMerchantPatrol/ReportList
	 * Список отчетов
	 * параметр	token, device_sid, type, page, limit
	 */
	public static void getReportListData(final Context mContext, String type, int page, int limit, final RetrofitListener callback) {

		// Token and device sid come from the argument context, while type, page and limit come
		// from the caller.
		sendReportListJson jsonBean = new sendReportListJson();
		jsonBean.setToken(BooleanConfig.getLoginToken(mContext));
		jsonBean.setDevice_sid(GlobalData.getDeviceSId(mContext));
		jsonBean.setType(type);
		jsonBean.setPage(page);
		jsonBean.setLimit(limit);

		String json = FastJsonUtil.toJsonString(jsonBean);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/ReportList", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					LogUtil.d(tag, "getReportListData:" + result);

					if (response.isSuccessful()) {

						// Parsed into ReportListBean and passed on untyped through the raw
						// listener.
						ReportListBean mReportListBean = FastJsonUtil.model(result, ReportListBean.class);
						callback.onSuccess(mReportListBean);

					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});
	}

	/**
	 * действие	ApiCMerchantPatrol/getReportInfo
	 * получить детали отчёта
	 * параметр	token, device_sid, record_id
	 */
	public static void getReportInfo(final Context mContext, String record_id, final RetrofitListener callback) {


		// record_id is set before the token and device sid; order does not matter, since the bean
		// is serialized only once it is complete.
		ReportDetail detail = new ReportDetail();
		detail.setRecord_id(record_id);
		detail.setToken(BooleanConfig.getLoginToken(mContext));
		detail.setDevice_sid(GlobalData.getDeviceSId(mContext));

		String json = FastJsonUtil.toJsonString(detail);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/getReportInfo", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();

					LogUtil.d(tag, "getReportInfo:" + result);

					if (response.isSuccessful()) {

						ReportReadDetail mReportReadDetail = FastJsonUtil.model(result, ReportReadDetail.class);

						callback.onSuccess(mReportReadDetail);
					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});

	}

	/**
	 * действие	ApiCMerchantPatrol/comment
	 * Оценка отчёта
	 * параметр	token, device_sid, comment_id, record_id, score, comment_content
	 */
	public static void submitReport(final Context mContext, String record_id, String comment_id, double score,
									String comment_comtent, final RetrofitListener callback) {

		// The six fields are copied into ReportSubmit, then serialized once.
		ReportSubmit mReportSubmit = new ReportSubmit();
		mReportSubmit.setRecord_id(record_id);
		mReportSubmit.setToken(BooleanConfig.getLoginToken(mContext));
		mReportSubmit.setDevice_sid(GlobalData.getDeviceSId(mContext));
		mReportSubmit.setComment_id(comment_id);
		// The double becomes text by concatenation: 4.5 gives "4.5" and 5 gives "5.0".
		mReportSubmit.setScore(score + "");
		mReportSubmit.setComment_content(comment_comtent);

		String json = FastJsonUtil.toJsonString(mReportSubmit);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/comment", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					LogUtil.d(tag, "submitReport:" + result);

					if (response.isSuccessful()) {

						BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
						callback.onSuccess(bean);

					} else {
						callback.onError("服务器错误:" + response.code());

					}
				}
			}
		});
	}

	/**
	 * действие	ApiCMerchantPatrol/totalRecord
	 * Запрос списка записей
	 * параметр	token, device_sid, start_time, end_time, page, limit
	 */
	public static void getTotalRecordList(final Context mContext, long start_time, long end_time, int page, int limit, final RetrofitListener callback) {

		// start_time and end_time are longs passed unchanged; their unit is whatever the caller
		// supplies.
		StatisticsSend send = new StatisticsSend();
		send.setToken(BooleanConfig.getLoginToken(mContext));
		send.setDevice_sid(GlobalData.getDeviceSId(mContext));
		send.setStart_time(start_time);
		send.setEnd_time(end_time);
		send.setPage(page);
		send.setLimit(limit);

		String json = FastJsonUtil.toJsonString(send);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/totalRecord", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getTotalRecordList:" + result);

					if (response.isSuccessful()) {

						// The result is parsed as StatiscticsBean but held as BaseBean, so
						// StatiscticsBean must be a subtype. The listener still receives the
						// StatiscticsBean instance.
						BaseBean bean = FastJsonUtil.model(result, StatiscticsBean.class);
						callback.onSuccess(bean);

					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}

			}
		});

	}

	/**
	 * действие	ApiCMerchantPatrol/tplAdd
	 * Добавить шаблон
	 */
	public static void createNewMoBan(final Context mContext, CreateMoBanBean mCreateMoBanBean, final RetrofitListener callback) {

		// The caller's template bean is serialized as is, with no token added here.
		String json = FastJsonUtil.toJsonString(mCreateMoBanBean);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/tplAdd", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					LogUtil.d(tag, "createNewMoBan:" + result);

					// The body is parsed before the status check, so parsing also runs on non-2xx
					// bodies; only the success branch hands the bean on.
					BaseBean bean = FastJsonUtil.model(result, BaseBean.class);

					if (response.isSuccessful()) {
						callback.onSuccess(bean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}


	/**
	 * действие	ApiCMerchantPatrol/tplEdit
	 * Редактировать шаблон
	 */
	public static void reviseMoBan(final Context mContext, ReviseMoBanBean mReviseMoBanBean, final RetrofitListener callback) {

		// Same shape as createNewMoBan, with the edit bean sent to the edit endpoint.
		String json = FastJsonUtil.toJsonString(mReviseMoBanBean);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/tplEdit", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());

				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					LogUtil.d(tag, "reviseMoBan:" + result);

					// The parse-first order matches createNewMoBan.
					BaseBean bean = FastJsonUtil.model(result, BaseBean.class);

					if (response.isSuccessful()) {
						callback.onSuccess(bean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}

	/**
	 * действие	ApiCMerchantPatrol/tplDel
	 * удалить шаблон
	 * параметр	token, device_sid, tpl_id
	 */
	public static void deleteMoBan(final Context mContext, String tpl_id, final RetrofitListener callback) {

		// DeleteBean carries token, device sid and the tpl_id to remove.
		DeleteBean mDeleteBean = new DeleteBean();
		mDeleteBean.setToken(BooleanConfig.getLoginToken(mContext));
		mDeleteBean.setDevice_sid(GlobalData.getDeviceSId(mContext));
		mDeleteBean.setTpl_id(tpl_id);

		String json = FastJsonUtil.toJsonString(mDeleteBean);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/tplDel", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();

					LogUtil.d(tag, "deleteMoBan:" + result);


					// The parse-first order matches createNewMoBan.
					BaseBean bean = FastJsonUtil.model(result, BaseBean.class);

					if (response.isSuccessful()) {
						callback.onSuccess(bean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});
	}


	/**
	 * действие	ApiCMerchantPatrol/readReport
	 * Пометить отчёт как прочитанный
	 * параметр	token, device_sid, record_id
	 */
	public static void readReport(final Context mContext, String record_id, final RetrofitListener callback) {

		// ReadReportSend carries token, device sid and record_id.
		ReadReportSend bean = new ReadReportSend();
		bean.setToken(BooleanConfig.getLoginToken(mContext));
		bean.setDevice_sid(GlobalData.getDeviceSId(mContext));
		bean.setRecord_id(record_id);

		String json = FastJsonUtil.toJsonString(bean);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/readReport", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "readReport:" + result);

					if (response.isSuccessful()) {
						// No parsing here: the listener receives the raw response text.
						callback.onSuccess(result);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}


	/**
	 * действие	ApiCMerchantPatrol/getUserList
	 * Получить список пользователей
	 * параметр	token, device_sid
	 */
	public static void getUserList(final Context mContext, final RetrofitListener<UserList> callback) {

		// Same token and device-sid envelope as getTplNameList.
		JsonBean bean = new JsonBean();
		bean.setToken(BooleanConfig.getLoginToken(mContext));
		bean.setDevice_sid(GlobalData.getDeviceSId(mContext));

		String json = FastJsonUtil.toJsonString(bean);

		OkHttpUtil.okHttpPostJson("https://api.merchant-service.example/rest/ApiCMerchantPatrol/getUserList", json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();

					LogUtil.d(tag, "getUserList:" + result);

					// The parse happens before the status check, as in createNewMoBan; only
					// success hands the UserList on.
					UserList mUserList = FastJsonUtil.model(result, UserList.class);
					if (response.isSuccessful()) {
						callback.onSuccess(mUserList);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}


	/**************************************************************************************************/
	/* 打印相关接口 */
	/**************************************************************************************************/

	/**
	 * Привязать принтер
	 *
	 * @param brand      бренд принтера
	 * @param alias      Псевдоним
	 * @param category   категория принтера
	 * @param machine_sn Серийный номер принтера
	 * @param qr_key     ключ кода
	 */
	public static void bindPrintDevice(final Context mContext, final String brand, final String alias, final String category, final String machine_sn,
									   final String qr_key, final RetrofitListener<PrintBindBean> callback
	) {

		// The printer helpers build a plain HashMap, not a TokenMap, so only the entries put here
		// are sent: the login token from BooleanConfig plus the printer fields.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("brand", brand);
		params.put("alias", alias);
		params.put("category", category);
		params.put("machine_sn", machine_sn);
		params.put("qr_key", qr_key);


		// okHttpPost with a Callback sends form fields asynchronously, unlike the JSON posts of
		// the patrol helpers.
		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/bindPrinter", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// As in the patrol helpers, a finished screen gets its response closed unread and
				// its listener left uncalled.
				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();
					LogUtil.d(tag, "bindPrintDevice:" + result);
					if (response.isSuccessful()) {
						PrintBindBean mPrintBindBean = FastJsonUtil.model(result, PrintBindBean.class);
						callback.onSuccess(mPrintBindBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});

	}


	/**
	 * 获取打印机列表
	 *
	 * @param category   категория принтера
	 */
	public static void getBindPrintList(final Context mContext, final String category, final RetrofitListener<PrintListBean> callback) {

		// Token plus category, so the list holds only printers of that category.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("category", category);

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/getList", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();
					LogUtil.d(tag, "getBindPrintList:" + result);

					if (response.isSuccessful()) {
						PrintListBean mPrintListBean = FastJsonUtil.model(result, PrintListBean.class);
						callback.onSuccess(mPrintListBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}

			}
		});

	}

	/**
	 * Получить настройки кассового принтера
	 */
	public static void getFrontPrintList(final Context mContext, final RetrofitListener<FrontPrintSetting> callback) {

		// Only the login token is sent; the reception settings come back parsed as
		// FrontPrintSetting.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/getReception", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {
					String result = response.body().string();
					LogUtil.d(tag, "getFrontPrintList:" + result);
					if (response.isSuccessful()) {
						FrontPrintSetting setting = FastJsonUtil.model(result, FrontPrintSetting.class);
						callback.onSuccess(setting);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});

	}


	/**
	 * Отвязать принтер
	 *
	 * @param printer_id id принтера
	 */
	public static void deletePrint(final Context mContext, final String printer_id, final RetrofitListener<BaseBean> callback) {

		// printer_id selects the binding to remove; the reply is parsed as a plain BaseBean.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("printer_id", printer_id);

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/cancelBind", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();

					LogUtil.d(tag, "deletePrint:" + result);

					if (response.isSuccessful()) {
						BaseBean baseBean = FastJsonUtil.model(result, BaseBean.class);
						callback.onSuccess(baseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}

			}
		});
	}

	/**
	 * Сохранить настройки кассовой печати
	 *
	 * @param printer_id     id принтера
	 * @param print_settings Настройка печати, json объект
	 */
	public static void savePrintSetting(final Context mContext, final String printer_id, final String print_settings, final
	RetrofitListener<BaseBean> callback) {

		// Token, printer id and settings are the only entries; nothing from TokenMap is included.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("printer_id", printer_id);
		// The settings JSON string goes out under the key "items", not under print_settings.
		params.put("items", print_settings);


		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/setReception", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "savePrintSetting:" + result);

					if (response.isSuccessful()) {
						BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
						callback.onSuccess(mBaseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});

	}

	/**
	 * Получить список настроек печати задней кухни
	 */
	public static void getBackPrintList(final Context mContext, final RetrofitListener<BackPrintList> callback) {

		// Only the login token is sent; the kitchen list comes back parsed as BackPrintList.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/getKitchenList", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getBackPrintList:" + result);
					if (response.isSuccessful()) {
						BackPrintList mBackPrintSetting = FastJsonUtil.model(result, BackPrintList.class);
						callback.onSuccess(mBackPrintSetting);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}

			}
		});

	}

	/**
	 * Для печати задней кухни настройте настройки печати
	 *
	 * @param kitchen_id      id настройки кухни
	 * @param printer_id      id принтера
	 * @param alias           псевдоним
	 * @param times           Настройки печати
	 * @param cut_type        Тип вырезки
	 * @param goods_type      Тип печати товаров
	 * @param goods_type_data данные товаров
	 * @param range_type      Тип диапазона печати
	 * @param range_type_data данные диапазона
	 */
	public static void setBackPrintInfo(final Context mContext, final String kitchen_id, final String printer_id, final String alias,
										final String times, final String cut_type, final String goods_type, final String goods_type_data,
										final String range_type, final String range_type_data, final RetrofitListener<BackPrintSet> callback) {

		// All nine kitchen settings are sent as given strings next to the login token; nothing
		// here checks them.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("kitchen_id", kitchen_id);
		params.put("printer_id", printer_id);
		params.put("alias", alias);
		params.put("times", times);
		params.put("cut_type", cut_type);
		params.put("goods_type", goods_type);
		params.put("goods_type_data", goods_type_data);
		params.put("range_type", range_type);
		params.put("range_type_data", range_type_data);

		// The reply is parsed as BackPrintSet, not as BaseBean.
		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/setKitchenInfo", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "setBackPrintInfo:" + result);
					if (response.isSuccessful()) {
						BackPrintSet mBaseBean = FastJsonUtil.model(result, BackPrintSet.class);
						callback.onSuccess(mBaseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}

			}
		});
	}


	/**
	 * Получить настройки принтера задней кухни
	 *
	 * @param kitchen_id id настройки кухни
	 */
	public static void getBackPrintSettings(final Context mContext, final String kitchen_id, final RetrofitListener<BackPrintSetList> callback) {

		// kitchen_id selects which kitchen setting is fetched.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("kitchen_id", kitchen_id);

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/getKitchenInfo", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getBackPrintSettings:" + result);
					if (response.isSuccessful()) {
						BackPrintSetList mBaseBean = FastJsonUtil.model(result, BackPrintSetList.class);
						callback.onSuccess(mBaseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}

	/**
	 * Удаление настройки печати задней кухни
	 *
	 * @param kitchen_id id настройки кухни
	 */
	public static void deleteBackPrintSettings(final Context mContext, final String kitchen_id, final RetrofitListener<BaseBean> callback) {

		// Same token and kitchen_id pair as getBackPrintSettings, sent to the delete endpoint.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("kitchen_id", kitchen_id);

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/PrinterManage/delKitchen", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "deleteBackPrintSettings:" + result);
					if (response.isSuccessful()) {
						BaseBean mBaseBean = FastJsonUtil.model(result, BaseBean.class);
						callback.onSuccess(mBaseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}



	/**************************************************************************************************/
	/* 用户信息接口 */
	/**************************************************************************************************/

	/**
	 * Получить категории деятельности
	 */
	public static void getOperateCategory(final Context mContext, final RetrofitListener<ChildCategoryBean> callback) {

		// Same token-only HashMap pattern as the printer helpers.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/Merchant/getOperateCategory", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getOperateCategory:" + result);
					if (response.isSuccessful()) {
						ChildCategoryBean mBaseBean = FastJsonUtil.model(result, ChildCategoryBean.class);
						callback.onSuccess(mBaseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}

	/**
	 * Выберите страну
	 */
	public static void getCountryCode(final Context mContext, final RetrofitListener<String> callback) {

		// Token only; the nation list is returned as raw text.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/Merchant/getNation", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getCountryCode:" + result);
					if (response.isSuccessful()) {
						// The listener is typed String and receives the unparsed body, so parsing
						// is left to the caller.
						callback.onSuccess(result);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}


	/**
	 * Выберите провинцию
	 */
	public static void getProvinceData(final Context mContext, final RetrofitListener<String> callback) {

		// Token only; the province list is returned as raw text.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/Merchant/getProvinceList", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getProvinceData:" + result);
					if (response.isSuccessful()) {
						callback.onSuccess(result);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}


	/**
	 * Выберите город
	 */
	public static void getCityData(final Context mContext, String province_id, final RetrofitListener<String> callback) {

		// province_id is sent as given next to the token to fetch that province's cities.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("province_id", province_id);

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/Merchant/getCityList", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getCityData:" + result);
					if (response.isSuccessful()) {
						callback.onSuccess(result);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}

	/**
	 * Выберите район
	 */
	public static void getDistData(final Context mContext, String city_id, final RetrofitListener<String> callback) {

		// city_id is sent as given next to the token to fetch that city's districts.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("city_id", city_id);

		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/Merchant/getDistrictList", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "getDistData:" + result);
					if (response.isSuccessful()) {
						callback.onSuccess(result);
					} else {
						callback.onError("服务器错误:" + response.code());
					}

				}
			}
		});
	}

	/**
	 * Сохранить информацию о компании
	 */
	public static void saveMerchantInfo(final Context mContext, String operate_category_id,
										String shop_pwd,
										String nation_id,
										String province_id,
										String city_id,
										String district_id,
										String merchant_name,
										String merchant_mobile,
										String merchant_address,
										final RetrofitListener<SaveShopInfoBean> callback) {

		// Ten fields in a plain HashMap, the login token first, all sent as given.
		Map<String, String> params = new HashMap<>();
		params.put("token", BooleanConfig.getLoginToken(mContext));
		params.put("operate_category_id", operate_category_id);
		// shop_pwd goes out under the key "password".
		params.put("password", shop_pwd);
		params.put("nation_id", nation_id);
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("district_id", district_id);
		params.put("merchant_mobile", merchant_mobile);
		params.put("merchant_name", merchant_name);
		params.put("merchant_address", merchant_address);
		// Form post to the register endpoint with the same callback pattern as the printer
		// helpers.
		OkHttpUtil.okHttpPost("https://api.merchant-service.example/hxe_cashier/Merchant/register", params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!CommonUtils.isActivityFinished((Activity) mContext)) {
					callback.onError(e.getMessage());
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				if (!closeIfFinished(mContext, response)) {

					String result = response.body().string();
					LogUtil.d(tag, "saveMerchantInfo:" + result);
					if (response.isSuccessful()) {
						// On success the listener receives a SaveShopInfoBean; on an error status
						// it gets only the code message.
						SaveShopInfoBean mBaseBean = FastJsonUtil.model(result, SaveShopInfoBean.class);
						callback.onSuccess(mBaseBean);
					} else {
						callback.onError("服务器错误:" + response.code());
					}
				}
			}
		});

	}

}
