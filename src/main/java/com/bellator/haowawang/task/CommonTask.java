package com.bellator.haowawang.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.request.CheckMobileReq;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.workman.send.CustomBean;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.TokenMap;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.Response;

public class CommonTask extends BaseTask {
	private String tag="CommonTask";

	public CommonTask(Context mContext) {
		super(mContext);
	}

	/**
	 * The member search for a snack order goes through MemberSnackSearchTask on LAN, and otherwise
	 * to getSearchMember with the keyword and order id.
	 */
	public void searchSnackMemberInfo(String sid, String orderId, String event,
			boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new MemberSnackSearchTask(mContext,
					hasDialog), sid, orderId, event);
		} else {
			getSnackMemberSearchOut(sid, orderId, event, hasDialog);
		}
	}

	private void getSnackMemberSearchOut(String sid, String orderId,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		// The seat or member identifier is sent under "keyword".
		paramJson.put("keyword", sid);
		paramJson.put("order_id", orderId);
		sendBaseMessageOut(paramJson, event,
				"/android_app/SnackCheckout/getSearchMember",
				UrlConfig.URL_MEMBER_PRIVILEGE, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackMemberSearchOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_MEMBER_PRIVILEGE);
	}

	// 快餐下单
	public void getSnackCheckoutOrderId(String goods, String serial,
			String orderMark, String seat_id, String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackGetCheckOrderIdTask(mContext,
					hasDialog), goods, serial, orderMark, seat_id, event);
		} else {
			getSnackCheckOutId(goods, serial, orderMark, seat_id, event,
					hasDialog);
		}
	}

	private void getSnackCheckOutId(String goods, String serial,
			String orderMark, String seat_id, String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("goods", goods);
		paramJson.put("serial", serial);
		paramJson.put("mark", orderMark);
		paramJson.put("seat_id", seat_id);
		// client and from are both fixed to "androidapp" for snack order submission.
		paramJson.put("client", "androidapp");
		paramJson.put("from", "androidapp");
		sendBaseMessageOut(paramJson, event, "/android_app/Order/snackSubmit",
				UrlConfig.android_app_Snack_orderSubmit, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackCheckOutIdOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Snack_orderSubmit);
	}

	public void cancelSnackDiscountbyType(String type, String order_id,
			String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(
					new CancelSnackDiscountTask(mContext, hasDialog), type,
					order_id, event);
		} else {
			cancelSnackDiscountbyTypeOut(type, order_id, event, hasDialog);
		}
	}

	private void cancelSnackDiscountbyTypeOut(String type, String order_id,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("type", type);
		paramJson.put("order_id", order_id);
		sendBaseMessageOut(paramJson, event,
				"/android_app/SnackCheckout/cancelDiscount",
				UrlConfig.URL_CANCEL_DISCOUNT, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCancelDiscountOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CANCEL_DISCOUNT);
	}

	// 优惠券
	public void showCouponList(String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(
					new SnackCouponListTask(mContext, hasDialog), event);
		} else {
			showSnackCouponListOut(event, hasDialog);
		}
	}

	private void showSnackCouponListOut(String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/cashCouponList",
				UrlConfig.URL_GET_COUPONLIST, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackCouponListOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_GET_COUPONLIST);
	}

	public void useSnackCouponItem(String order_id, String event_ids,
			String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(
					new SnackCouponUseTask(mContext, hasDialog), order_id,
					event_ids, event);
		} else {
			useSnackCouponItemOut(order_id, event_ids, event, hasDialog);
		}
	}

	private void useSnackCouponItemOut(String order_id, String event_ids,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", order_id);
		paramJson.put("event_ids", event_ids);
		sendBaseMessageOut(paramJson, event, "/android_app/SnackCheckout/cashCouponUse",
				UrlConfig.URL_USE_COUPON, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackUseCouponOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_USE_COUPON);
	}

	// 会员优权
	public void getSnackPrivilgePrice(String order_id, String keyword,
			String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackPrivilgePriceTask(mContext,
					hasDialog), order_id, keyword, event);
		} else {
			getSnackPrivilgePriceOut(order_id, keyword, event, hasDialog);
		}
	}

	private void getSnackPrivilgePriceOut(String order_id, String keyword,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", order_id);
		paramJson.put("keyword", keyword);
		sendBaseMessageOut(paramJson, event,
				"/android_app/SnackCheckout/usePrivilege",
				UrlConfig.URL_USE_PRIVILEGE, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackPrivilgePriceOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_USE_PRIVILEGE);
	}

	public void searchSnackDiscountInfo(String order_id, String keyword,
			String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackSearchDiscountTask(mContext,
					hasDialog), order_id, keyword, event);
		} else {
			searchSnackDiscountInfoOut(order_id, keyword, event, hasDialog);
		}
	}

	private void searchSnackDiscountInfoOut(String order_id, String keyword,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", order_id);
		paramJson.put("keyword", keyword);
		sendBaseMessageOut(paramJson, event,
				"/android_app/SnackCheckout/getSearchVoucher",
				UrlConfig.URL_DISCOUNT_COUPON, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSearchDiscountOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_DISCOUNT_COUPON);
	}

	// 优权列表
	public void getSnackPrivilgeList(String order_id, String event,
			boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(
					new SnackPrivilgeListTask(mContext, hasDialog), order_id,
					event);
		} else {
			getSnackPrivilgeListOut(order_id, event, hasDialog);
		}
	}

	private void getSnackPrivilgeListOut(String order_id, String event,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", order_id);
		sendBaseMessageOut(paramJson, event,
				"/android_app/SnackCheckout/privilegeList",
				UrlConfig.URL_SNACK_PRIVILEGE_LIST, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackPrivilgeListOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_SNACK_PRIVILEGE_LIST);
	}

	// 抹零
	public void snackMoLingDiscount(String molingPrice, String order_id,
			String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackMoLingTask(mContext, hasDialog),
					molingPrice, order_id, event);
		} else {
			snackMoLingDiscountOut(molingPrice, order_id, event, hasDialog);
		}
	}

	public void snackMoLingDiscountOut(String molingPrice, String order_id,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", order_id);
		// The wipe amount is sent under "value".
		paramJson.put("value", molingPrice);
		sendBaseMessageOut(paramJson, event,
				"/android_app/SnackCheckout/userOtherDiscount",
				UrlConfig.URL_SNACK_WIPE_PRICE, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleMoLingDiscountOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_SNACK_WIPE_PRICE);
	}

	// 会员卡支付
	public void snackPayMemberCard(String order_id, String realPrice,
			String wipePrice, String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackPayMemberCardTask(mContext,
					hasDialog), order_id, realPrice, wipePrice, event);
		} else {
			snackPayMemberCardOut(order_id, realPrice, wipePrice, event,
					hasDialog);
		}
	}

	private void snackPayMemberCardOut(String order_id, String realPrice,
			String wipePrice, String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", order_id);
		paramJson.put("realPrice", realPrice);
		paramJson.put("wipePrice", wipePrice);
		// Card payment sends a fixed checkType of "card" to the same route and URL key as
		// snackCheckOutByCashTypeOut, so the two reply handlers share android_app_Snack_checkout.
		paramJson.put("checkType", "card");
		sendBaseMessageOut(paramJson, event, "/android_app/Order/snackCheckOut",
				UrlConfig.android_app_Snack_checkout, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackPayMemberCardOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Snack_checkout);
	}

	public void getSnackCustomPayItems(String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackCustomPayItems(mContext,
					hasDialog), event);
		} else {
			getSnackCustomPayItemsOut(event, hasDialog);
		}
	}

	private void getSnackCustomPayItemsOut(String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		sendBaseMessageOut(paramJson, event,
				"/android_app/Member/rechargeType",
				UrlConfig.URL_MEMBER_PAYTYPE, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackCustomPayItemsOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_MEMBER_PAYTYPE);
	}

	public void snackCheckOutByCashType(String realPrice, String checkType,
			String orderId, String wipePrice, String customPayId,
			String unite_custom, String unite_cash, String event,
			boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SnackCheckOutByCashTypeTask(
					mContext, hasDialog), realPrice, checkType, orderId,
					wipePrice, customPayId, unite_custom, unite_cash, event);
		} else {
			snackCheckOutByCashTypeOut(realPrice, checkType, orderId,
					wipePrice, customPayId, unite_custom, unite_cash, event,
					hasDialog);
		}
	}

	private void snackCheckOutByCashTypeOut(String realPrice,
			String checkType, String orderId, String wipePrice,
			String customPayId, String unite_custom, String unite_cash,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", orderId);
		paramJson.put("realPrice", realPrice);
		paramJson.put("wipePrice", wipePrice);
		paramJson.put("checkType", checkType);
		paramJson.put("customPayId", customPayId);
		paramJson.put("unite_custom", unite_custom);
		paramJson.put("unite_cash", unite_cash);
		sendBaseMessageOut(paramJson, event, "/android_app/Order/snackCheckOut",
				UrlConfig.android_app_Snack_checkout, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSnackCheckOutByCashTypeOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Snack_checkout);
	}

	// 处理呼叫信息deal_message
	public void dealCallCenterMessage(String ids, String event,
			boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			// The loading text R.string.dealing is used on both paths, so the dialog shows the
			// same label in LAN and remote mode.
			TaskUtils.executeAsyncTask(new DealCallCenterMessageTask(mContext,
					hasDialog, mContext.getString(R.string.dealing)), ids,
					event);
		} else {
			dealCallCenterMessageOut(ids, event, hasDialog);
		}
	}

	public void dealCallCenterMessageOut(String ids, String event,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("ids", ids);
		sendBaseMessageOut(paramJson, mContext.getString(R.string.dealing),
				event, "/android_app/User/doneMsg", UrlConfig.URL_CALL_MSG_DEAL,
				new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleDealCallCenterMessageOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_DEAL);
	}

	// 删除呼叫信息delete_message
	public void deleteCallCenterMessage(String ids, String event,
			boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			// The loading text R.string.deleting is used on both paths.
			TaskUtils.executeAsyncTask(new DeleteCallCenterMessageTask(
					mContext, hasDialog, mContext.getString(R.string.deleting)),
					ids, event);
		} else {
			deleteCallCenterMessageOut(ids, event, hasDialog);
		}
	}

	public void deleteCallCenterMessageOut(String ids, String event,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("ids", ids);
		sendBaseMessageOut(paramJson, mContext.getString(R.string.deleting),
				event, "/android_app/User/delMsg",
				UrlConfig.URL_CALL_MSG_DELETE, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleDeleteCallCenterMessageOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_DELETE);
	}

	// 获取消息列表
	public void getCallCenterMessage(long start, int page, int limit,
			String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			// CenterMessageTask is built without a dialog flag or loading text, so hasDialog has
			// an effect only on the remote path.
			TaskUtils.executeAsyncTask(new CenterMessageTask(mContext), start,
					page, limit, event);
		} else {
			getCallCenterMessageOut(start, page, limit, event, hasDialog);
		}
	}

	public void getCallCenterMessageOut(long start, int page, int limit,
			String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("start", start);
		paramJson.put("page", page);
		paramJson.put("limit", limit);
		sendBaseMessageOut(paramJson, event,
				"/android_app/User/getCustomerList", UrlConfig.URL_CALL_MSG_LIST,
				new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleGetCallCenterMessageOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_LIST);
	}

	// 搜索座位
	public void searchSeatByKeys(String keyword, String active,
			String loading, String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new SearchSeatByKeysTask(mContext,
					hasDialog, loading), keyword, active, event);
		} else {
			// The private method takes event before loading, the reverse of the public signature.
			// Keep the swap in mind when passing arguments positionally.
			searchSeatByKeysOut(keyword, active, event, loading, hasDialog);
		}
	}

	private void searchSeatByKeysOut(String keyword, String active,
			String event, String loading, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("keyword", keyword);
		paramJson.put("active", active);
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Seat/search", UrlConfig.android_app_Seat_search,
				new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSearchSeatByKeysOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Seat_search);
	}

	// 扫码获取座位信息
	public void scanSeatInfo(String encode, String event, String loading,
			boolean hasDialog) {
		// There is no remote branch. The scan task runs in both LAN and remote mode.
		TaskUtils.executeAsyncTask(new ScanSeatInfoTask(mContext, hasDialog,
				loading), encode, event);

	}


	// 所有座位信息
	public void getAllSeatInfo(String actives, String event, boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(
					new SeatInfoTask(mContext, hasDialog), actives, event);
		} else {
			getAllSeatInfoOut(actives, event, hasDialog);
		}
	}

	private void getAllSeatInfoOut(String actives, String event,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("active", actives);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, event,
				"/android_app/Seat/roomSeat", UrlConfig.android_app_Seat_roomSeat,
				params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSeatInfoOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Seat_roomSeat);
	}

	// 获取买单详情
	public void getCheckOutDetail(String seatId, String orderId,
			String view_mode, String event, boolean hasDialog) {
		// The event comes first here, unlike most LAN calls, because CheckOutDetailTask reads
		// params[0] as the event. Reordering either side breaks the mapping.
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new CheckOutDetailTask(mContext,
					hasDialog), event, seatId, orderId, view_mode);
		}else {
			getCheckOutDetailOut(seatId, orderId, view_mode, event, hasDialog);
		}

	}

	private void getCheckOutDetailOut(String seatId, String orderId,
			String view_mode, String event, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("seat_id", seatId);
		paramJson.put("order_id", orderId);
		paramJson.put("view_mode", view_mode);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, event,
				"/android_app/Order/seatOrderView",
				UrlConfig.android_app_Order_seatOrderView, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCheckOutDetailOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Order_seatOrderView);
	}

	// 版本更新
	public void checkAppVersion(String event, boolean hasDialog) {
		// Runs through executeSingleAsyncTask regardless of IS_LAN.
		TaskUtils.executeSingleAsyncTask(new CheckAppVersionTask(mContext,
				hasDialog), event);
	}

	// 获取员工接口token
	public void getstaffToken(String url, String key, String event,
			boolean hasDialog) {
		// Arguments are event, url, key, as StaffTokenTask reads them.
		TaskUtils.executeSingleAsyncTask(new StaffTokenTask(mContext,
				hasDialog), event, url, key);
	}

	// 开台
	public void sureOpenSeat(String seat_id, String number, String mark,
			String event, String loading, boolean hasDialog) {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new SureOpenSeatTask(mContext,
					hasDialog, loading), seat_id, number, mark, event);
		}else {
			sureOpenSeatout(seat_id, number, mark, event, loading, hasDialog);
		}
	}

	private void sureOpenSeatout(String seat_id, String number, String mark,
								 String event, String loading, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("seat_id", seat_id);
		paramJson.put("number", number);
		paramJson.put("mark", mark);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Seat/createOrder", UrlConfig.android_app_Seat_createOrder,
				params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSureOpenSeat(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Seat_createOrder);
	}

	// 预定开台
	public void reserveOpenSeat(String reservation_id, String seat_id,
			String worker_num, String event, String loading, boolean hasDialog) {

		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new ReserveOpenSeatTask(mContext,
					hasDialog, loading), reservation_id, seat_id, worker_num,
					event);
		}else {
			reserveOpenSeatOut(reservation_id, seat_id, worker_num, event, loading, hasDialog);

		}
	}

	private void reserveOpenSeatOut(String reservation_id, String seat_id,
									String worker_num, String event, String loading, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("reservation_id", reservation_id);
		paramJson.put("seat_id", seat_id);
		paramJson.put("worker_num", worker_num);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Seat/createReservationOrder",
				UrlConfig.URL_RESERVE_OPENSEAT, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleReserveOpenSeat(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_RESERVE_OPENSEAT);
	}

	// 预定取消
	public void cancelReserve(String reserve_id, String cancel_reason,
			String operator, String event, String loading, boolean hasDialog) {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new CancelReserveTask(mContext,
					hasDialog, loading), reserve_id, cancel_reason, operator,
					event);
		}else {
			cancelReserveOut(reserve_id, cancel_reason, operator, event,
					 loading, hasDialog);
		}
	}

	private void cancelReserveOut(String reserve_id, String cancel_reason,
			String operator, String event, String loading, boolean hasDialog){
		JSONObject paramJson = getBaseParamJsonObject();
		// The reservation id is sent under "id".
		paramJson.put("id", reserve_id);
		paramJson.put("cancel_reason", cancel_reason);
		paramJson.put("operator", operator);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Reservation/cancelReservationOrder", UrlConfig.URL_RESERVE_CANCLE,
				params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleReserveCancel(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_RESERVE_CANCLE);
	}

	// 催单
	public void pushFood(String seatId, String event, String loading,
			boolean hasDialog) {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new PushFoodTask(mContext,
					hasDialog, loading), seatId, event);
		}else {
			pushFoodOut(seatId, event, loading,
					hasDialog);
		}
	}

	private void pushFoodOut(String seatId, String event, String loading,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("seat_id", seatId);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Order/seatHurryDishes", UrlConfig.URL_PUSH_FOOD, params,
				hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlePushGoods(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_PUSH_FOOD);
	}

	// 修改人数
	public void changePersons(String orderId, String persons, String event,
			String loading, boolean hasDialog) {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new ChangePersonTask(mContext,
					hasDialog, loading), orderId, persons, event);
		}else {
			ChangePersonOut(orderId, persons, event, loading, hasDialog);
		}
	}

	private void ChangePersonOut(String orderid, String persons, String event,
								 String loading, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", orderid);
		// The person count is sent under "number".
		paramJson.put("number", persons);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Order/upOrderPersons",
				UrlConfig.URL_CHECKOUT_UPDATEPERSON, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleChangePerson(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CHECKOUT_UPDATEPERSON);
	}

	// 买单时查询座位
	public void searchCheckSeat(String keyword, String active, String loading,
			String event, boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new SearchCheckSeatTask(mContext,
					hasDialog, loading), keyword, active, event);
		}else {
			searchCheckSeatOut(keyword, active, event, loading,hasDialog);
		}
	}

	private void searchCheckSeatOut(String keyword, String active,
									String event, String loading, boolean hasDialog)
			 {
		JSONObject paramJson = getBaseParamJsonObject();
		// The extra "key" field is the only difference from searchSeatByKeysOut. Both send to the
		// same route with the same URL key, so the handlers for the two searches share that key.
		paramJson.put("key", "id");
		paramJson.put("keyword", keyword);
		paramJson.put("active", active);
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Seat/search", UrlConfig.android_app_Seat_search,
				new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSearchCheckSeatOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.android_app_Seat_search);
	}

	// 取消配送
	public void cancelFnDispatch(String orderId, String reasonId,
			String reason, String event, String loading, boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new CancelFnDispatchTask(mContext,
					hasDialog, loading), orderId, reasonId, reason, event);
		}else {
			cancelFnDispatchOut(orderId, reasonId, reason, event, loading, hasDialog);
		}
	}

	private void cancelFnDispatchOut(String orderId, String reasonId,
			String reason, String event, String loading, boolean hasDialog)
			 {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", orderId);
		// The reason id goes under "cancel_code" and the text under "cancel_reson". These keys are
		// sent exactly as written.
		paramJson.put("cancel_code", reasonId);
		paramJson.put("cancel_reson", reason);
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/takeaway/cancelFnDistribute",
				UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlecancelFnDispatchOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_CANCEL_DISPATCH);
	}

	// 呼叫配送
	public void callFnDispatch(String orderId, String event, String loading,
			boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new CallFnDispatchTask(mContext,
					hasDialog, loading), orderId, event);
		}else {
			callFnDispatchOut(orderId, event, loading, hasDialog);
		}
	}

	private void callFnDispatchOut(String orderId, String event,
			String loading, boolean hasDialog)  {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", orderId);
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/takeaway/addFnDistribute",
				UrlConfig.URL_TAKEAWAY_FN_DISPATCH, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlecallFnDispatchOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_FN_DISPATCH);
	}

	// 刷新距离
	public void refreshDistance(String orderId, String event, String loading,
			boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new RefreshDistancTask(mContext,
					hasDialog, loading), orderId, event);
		}else {
			refreshDistanceOut(orderId, event, loading, hasDialog);
		}
	}

	private void refreshDistanceOut(String orderId, String event,
			String loading, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("order_id", orderId);
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/takeaway/getDriverPosition",
				UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE, new Bundle(), hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlerefreshDistanceOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_REFRESH_DISTANCE);
	}

	// 获取包厢基本信息
	public void getRoomCategoryBase(String event, String loading,
			boolean hasDialog) throws SQLException {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new RoomCategoryTask(mContext,
					hasDialog, loading), event);
		}else {
			getRoomCategoryOut(event, loading, hasDialog);
		}
	}

	private void getRoomCategoryOut(String event, String loading,
			boolean hasDialog)  {
		JSONObject paramJson = getBaseParamJsonObject();
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Seat/roomV2", UrlConfig.URL_SEAT_CATEGORY,
				params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleRoomCategory(Response response)  {
		// Uses handleBaseReturnOut2, as do the seat base, goods list and goods disable replies.
		// The goods category reply uses handleBaseReturnOut.
		handleBaseReturnOut2(response, UrlConfig.URL_SEAT_CATEGORY);
	}

	// 获取包厢座位基本信息
	public void getRoomSeatBase(String event, String loading,
			boolean hasDialog, int page, int limit){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new RoomSeatBaseTask(mContext,
					hasDialog, loading), event, page, limit);
		}else {
			getRoomSeatBaseOut(event, loading, hasDialog, page, limit);
		}
	}

	private void getRoomSeatBaseOut(String event, String loading,
			boolean hasDialog, int page, int limit){
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("page", page);
		paramJson.put("limit", limit);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Seat/roomSeatV2", UrlConfig.URL_SEAT_BASEINFO,
				params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleRoomSeatBase(Response response){
		handleBaseReturnOut2(response, UrlConfig.URL_SEAT_BASEINFO);
	}

	// 获取商品类目
	public void getGoodsCategoryBase(String event, String loading,
			boolean hasDialog) throws SQLException {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new GoodsCategoryTask(mContext,
					hasDialog, loading), event);
		}else {
			getGoodsCategoryOut(event, loading, hasDialog);
		}
	}

	private void getGoodsCategoryOut(String event, String loading,
			boolean hasDialog)  {
		JSONObject paramJson = getBaseParamJsonObject();
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Goods/categoryV2", UrlConfig.URL_GOODS_CATEGORY,
				params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleGoodsCategoryOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_GOODS_CATEGORY);
	}

	// 获取商品基本信息
	public void getGoodsListBase(String event, String loading,
			boolean hasDialog, int page, int limit) {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new GoodsListBaseTask(mContext,
					hasDialog, loading), event, page, limit);
		}else {
			getGoodsListBaseOut(event, loading, hasDialog, page, limit);
		}
	}

	private void getGoodsListBaseOut(String event, String loading,
			boolean hasDialog, int page, int limit){
		{
			JSONObject paramJson = getBaseParamJsonObject();
			paramJson.put("page", page);
			paramJson.put("limit", limit);
			Bundle params = new Bundle();
			sendBaseMessageOut(paramJson, loading, event, "/android_app/Goods/getGoodsV2",
					UrlConfig.URL_GOODS_BASEINFO, params, hasDialog);
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleGoodsListOut(Response response) {
		handleBaseReturnOut2(response, UrlConfig.URL_GOODS_BASEINFO);
	}

	// 获取包厢座位状态
	public void getRoomSeatState(String event, String loading,
			boolean hasDialog, String room_id, String seat_id, int page,
			int limit, int position){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new RoomSeatStateTask(mContext,
					hasDialog, loading), event, room_id, seat_id, page, limit,
					position);
		}else {
			getRoomSeatStateOut(event, loading, hasDialog, room_id, seat_id, page, limit,
					position);
		}
	}

	private void getRoomSeatStateOut(String event, String loading,
			boolean hasDialog, String room_id, String seat_id, int page,
			int limit, int position) {
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("room_id", room_id);
		paramJson.put("seat_id", seat_id);
		paramJson.put("page", page);
		paramJson.put("limit", limit);
		Bundle params = new Bundle();
		// The position travels in the request bundle as text, for example 3 becomes "3". The LAN
		// path carries it instead as params[5] of RoomSeatStateTask.
		params.putString("extra_position", position + "");
		sendBaseMessageOut(paramJson, loading, event, "/android_app/Seat/seatActiveV2",
				UrlConfig.URL_SEAT_STATE, params, hasDialog);
	}

	/**
	 * Reply handler for the room seat state request, written out in full instead of using the
	 * shared helper so the bundle sent with the request is reachable. A reply with an empty task
	 * id only dismisses the dialog and toasts the message, and no event is fired. A reply whose
	 * task id is not in Config.allChannelMap, or whose entry has no bundle, is ignored.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleRoomSeatStateOut(Response response){
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(mContext, response.getMsg());
		} else {
			ResultInfo info=Config.allChannelMap.get(response.getTaskId());
			if(info!=null){
				Bundle bd=info.getBundle();
				if(bd!=null){
					String event=bd.getString("extra_event_name");
					bd.getString("extra_position");
					// The channel entry's url is URL_SEAT_STATE with the event name appended, so
					// only a reply to a request sent under this event name matches. Any other
					// reply is left alone for the other handlers.
					if (!Config.allChannelMap.containsKey(response.getTaskId())
							|| !(UrlConfig.URL_SEAT_STATE + event).equals(Config.allChannelMap.get(
									response.getTaskId()).getUrl())) {
						return;
					} else {
						DialogUtil.dismissDialog();
						handleReturnData(event,response.result);
						// The entry is removed only after the data has been handed on. A second
						// reply carrying the same task id then finds no entry and is dropped.
						Config.allChannelMap.remove(response.getTaskId());
					}
				}
			}
		}
	}

	// 获取售罄状态商品
	public void getGoodsDisable(String event, String loading,
			boolean hasDialog, String category_id, String goods_id, int page,
			int limit) {
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new GoodsDisableTask(mContext,
					hasDialog, loading), event, category_id, goods_id, page,
					limit);
		}else {
			getGoodsDisableOut( event, loading,
					hasDialog, category_id,  goods_id,  page,
					 limit);
		}
	}

	private void getGoodsDisableOut(String event, String loading,
			boolean hasDialog, String category_id, String goods_id, int page,
			int limit){
		{
			JSONObject paramJson = getBaseParamJsonObject();
			paramJson.put("category_id", category_id);
			paramJson.put("goods_id", goods_id);
			paramJson.put("page", page);
			paramJson.put("limit", limit);
			Bundle params = new Bundle();
			sendBaseMessageOut(paramJson, loading, event, "/android_app/Goods/goodsDisabledV2",
					UrlConfig.URL_GOODS_DISABLE, params, hasDialog);
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleGoodsDisableOut(Response response){
		handleBaseReturnOut2(response, UrlConfig.URL_GOODS_DISABLE);
	}

	// 下单
	public void submitOrder(String event, String loading, boolean hasDialog,
			List<CustomBean.GoodsBean> goods, String order_mark, String audit_goods) {
		if(BooleanConfig.IS_LAN){
			// Goods are serialised with FastJsonUtil on both paths, so LAN and remote receive the
			// same JSON string for the same list.
			TaskUtils.executeCacheAsyncTask(new SubmitOrderTask(mContext,
					hasDialog, loading), event, FastJsonUtil.toJsonString(goods),
					order_mark, audit_goods);
		}else {
			submitOrderOut(event, loading,
					hasDialog,  goods,  order_mark,  audit_goods);
		}
	}

	private void submitOrderOut(String event, String loading,
			boolean hasDialog, List<CustomBean.GoodsBean> goodsList, String mark,
			String audit_goods){
		JSONObject paramJson = getBaseParamJsonObject();
		// goods is sent as a JSON string inside the message, not as a nested array.
		paramJson.put("goods", FastJsonUtil.toJsonString(goodsList));
		paramJson.put("mark", mark);
		paramJson.put("audit_goods", audit_goods);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event,
				"/android_app/Order/changeOrderGoods",
				UrlConfig.android_app_Order_changeOrderGoods, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleSubmitOrderOut(Response response){
		handleBaseReturnOut(response,
				UrlConfig.android_app_Order_changeOrderGoods);
	}

	/**
	 * Empty body. Calling it sends nothing and fires no event.
	 */
	public void addPayOrder(String event, String loading, boolean hasDialog,
			String master_key, String device_sid, String token,
			String out_trade_no, String master_id, String platform,
			String vcode, String device_sn) {
		TaskUtils.executeCacheAsyncTask(new AddPayOrderTask(mContext, hasDialog, loading), event,
				master_key, device_sid, token, out_trade_no, master_id, platform, vcode, device_sn);
	}

	// 退赠
	public void getBackGiveGoodsData(String event, String loading,
			boolean hasDialog, String type, String seat_id){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new BackGiveGoodsTask(mContext,
					hasDialog, loading), event, type, seat_id);
		}else {
			getBackGiveGoodsDataOut(event, loading, hasDialog, type, seat_id);
		}
	}

	private void getBackGiveGoodsDataOut(String event, String loading,
			boolean hasDialog, String type, String seat_id){
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("type", type);
		paramJson.put("seat_id", seat_id);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event, "/android_app/Order/seatOrderSpecialView",
				UrlConfig.android_app_Order_seatOrderSpecialView, params,
				hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleBackGiveGoodsOut(Response response){
		handleBaseReturnOut(response,
				UrlConfig.android_app_Order_seatOrderSpecialView);
	}

	// 登录
	public void loginMethod(String event, String loading, boolean hasDialog,
			String worker_num, String pwd, String master_id) {
		// Login always runs LoginTask, whatever IS_LAN says.
		TaskUtils.executeCacheAsyncTask(
				new LoginTask(mContext, hasDialog, loading), event, worker_num,
				pwd, master_id);
	}

	// 外卖角标
	public void getTakeOutCount(String event, String loading, boolean hasDialog) {
		// Kept as a thin wrapper over getTakeOutCountNet. Both are public, and either can be
		// called.
		getTakeOutCountNet(event, loading, hasDialog);
	}

	public void getTakeOutCountNet(String event, String loading,
			boolean hasDialog) {
		if (BooleanConfig.IS_LAN) {
			TaskUtils.executeAsyncTask(new TakeoutCountTask(mContext, hasDialog,
					loading), event);
		} else {
			sendTakeoutCountOut(event,loading,hasDialog);
		}
	}

	private void sendTakeoutCountOut(String event, String loading,
			boolean hasDialog) {

		JSONObject paramJson = getBaseParamJsonObject();
		// The count is requested for the "audit" state. TakeoutCountTask sends the same value on
		// the LAN path, so change both together.
		paramJson.put("active", "audit");
			Bundle params = new Bundle();
			sendBaseMessageOut(paramJson, loading, event, "/android_app/Takeaway/takeawayCount",
					UrlConfig.URL_TAKEAWAY_COUNT, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleTakeOutCount(Response response){
		handleBaseReturnOut(response, UrlConfig.URL_TAKEAWAY_COUNT);
	}

	// 呼叫中心角标
	public void getCallCenterCount(String event, String loading,
			boolean hasDialog) {
		// No request is sent for admin or fast-food sessions. Windows needs call support, and the
		// other devices need the isYiTiJi and isAndroidPageSupportAw1276 checks. When every branch
		// is skipped, no event fires, so callers must not wait for a reply.
		if (BooleanConfig.isAdmin(mContext)
				|| BooleanConfig.isFastFood(mContext)) {
			return;
		}
		if (BooleanConfig.isWindows(mContext)) {
			if (BooleanConfig.isCallSupport(mContext)) {
				getCallCenterCountNet(event, loading, hasDialog);
			}
		} else {
			if(BooleanConfig.isYiTiJi(mContext)){
				if(BooleanConfig.isAndroidPageSupportAw1276(mContext)){
					getCallCenterCountNet(event, loading, hasDialog);
				}
			}
		}

	}

	public void getCallCenterCountNet(String event, String loading,
			boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new CallCenterCountTask(mContext,
					hasDialog, loading), event);
		}else {
			getCallCenterCountOut(event, loading, hasDialog);
		}
	}

	private void getCallCenterCountOut(String event, String loading,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		// 最近一天内的呼叫
		paramJson.put("start",
				(System.currentTimeMillis() / 1000 - 86400L));
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event, "/android_app/User/getCustomerCount",
				UrlConfig.URL_CALL_MSG_COUNT, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCallCentCount(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CALL_MSG_COUNT);
	}

	// 审核
	public void getOrderCheckCount(String event, String loading,
			boolean hasDialog) {
		// Sends nothing when the goods/seat cache is supported, for fast food, or for admin.
		// Otherwise the request goes out only when the platform's own review switch is on. In
		// every other case no event fires.
		if (BooleanConfig.isGoodSeatCacheSupport(mContext)||BooleanConfig.isFastFood(mContext)||BooleanConfig.isAdmin(mContext)) {
			return;
		}
		if (BooleanConfig.isWindows(mContext) && BooleanConfig.isOpenOrderShenHe(mContext)) {
			getOrderCheckNumNet(event, loading, hasDialog);
		} else if (BooleanConfig.isYiTiJi(mContext) && BooleanConfig.isAndroidShenHeSupport(mContext)) {
			getOrderCheckNumNet(event, loading, hasDialog);
		}

	}

	private void getOrderCheckNumNet(String event, String loading,
			boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new OrderCheckNumTask(mContext,
					hasDialog, loading), event);
		}else {
			getOrderCheckNumOut(event, loading, hasDialog);
		}
	}

	private void getOrderCheckNumOut(String event, String loading,
			boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event, "/android_app/order/auditOrderCount",
				UrlConfig.URL_CHECK_ORDER_NUM, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleOrderCheckCount(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_CHECK_ORDER_NUM);
	}

	// 点餐权限
	public void getPriviligeList(String event, String loading,
			boolean hasDialog, String work_num) {
		// A super admin gets no request and so no reply event. Every other role needs both the
		// platform support flag and hasRolePrivilige before the list is fetched.
		if (BooleanConfig.isSuperAdmin(mContext)) {
			return;
		}
		if (BooleanConfig.isWindows(mContext)) {
			if (BooleanConfig.rolePriviligeSupport(mContext)) {
				if (BooleanConfig.hasRolePrivilige(mContext)) {
					getPriviligeListNet(event, loading, hasDialog, work_num);
				}
			}
		} else {
			if (BooleanConfig.isAndroidAuthoritySupport(mContext)) {
				if (BooleanConfig.hasRolePrivilige(mContext)) {
					getPriviligeListNet(event, loading, hasDialog, work_num);
				}
			}
		}
	}

	private void getPriviligeListNet(String event, String loading,
			boolean hasDialog, String work_num){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeAsyncTask(new PriviligeListTask(mContext,
					hasDialog, loading), event, work_num);
		}else {
			getPriviligeListOut(event, loading, hasDialog, work_num);
		}
	}

	private void getPriviligeListOut(String event, String loading,
			boolean hasDialog, String worker_num){
		JSONObject paramJson = getBaseParamJsonObject();
		paramJson.put("worker_num", worker_num);
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event, "/android_app/Staff/staffFeature",
				UrlConfig.URL_WAITER_PRIVILEGE, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handlePriviligeListOut(Response response) {
		handleBaseReturnOut(response, UrlConfig.URL_WAITER_PRIVILEGE);
	}

	/**
	 * The apply-list and related tasks below always run the LAN task, with no dialog and an empty
	 * loading text.
	 */
	public void getApplyList(String event) {
		TaskUtils.executeAsyncTask(
				new ApplyListTask(mContext, false, ""), event);
	}

	public void setApplySort(String event, String sort) {

		TaskUtils.executeAsyncTask(new ApplySortTask(mContext, false, ""),
				event, sort);
	}

	public void getApplyRole(String event) {
		TaskUtils.executeAsyncTask(
				new ApplyRoleTask(mContext, false, ""), event);
	}

	public void getYzAuthor(String event, String key) {
		TaskUtils.executeAsyncTask(new YzAuthorTask(mContext, false, ""), event,
				key);
	}

	public void getApplyVideo(String event) {
		TaskUtils.executeAsyncTask(
				new ApplyVideoTask(mContext, false, ""), event);
	}

	public void getApplySlide(String event) {

		TaskUtils.executeAsyncTask(
				new ApplySlideTask(mContext, false, ""), event);
	}

	public void getTopList(String event) {
		TaskUtils.executeAsyncTask(new TopListTask(mContext, false, ""), event);
	}
	
	//下次同步时间
	public void checkSyncData(String event, String loading,boolean hasDialog){
		if(BooleanConfig.IS_LAN){
			TaskUtils.executeCacheAsyncTask(new CheckSyncTask(mContext,
					hasDialog, loading), event);
		}else {
			checkSyncDataOut(event, loading, hasDialog);
		}
	}
	

	public void checkSyncDataOut(String event, String loading, boolean hasDialog) {
		JSONObject paramJson = getBaseParamJsonObject();
		Bundle params = new Bundle();
		sendBaseMessageOut(paramJson, loading, event, "/android_app/User/getDataUpdateTime",
				UrlConfig.URL_CHECK_SYNC, params, hasDialog);
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleCheckSyncDataOut(Response response){
		handleBaseReturnOut(response, UrlConfig.URL_CHECK_SYNC);
	}



	/**
	 * Static helper that needs no CommonTask instance. The context is passed in and used only to
	 * build the task.
	 */
	public static void getMerchantCategory(String event, String url, Map map, Context mContext, boolean hasDialog, String loading){
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(mContext, hasDialog,loading), event, url, map);
	}

	public static void createMerchantMain(String event, String url, String json, Context mContext, boolean hasDialog, String loading){
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(mContext, hasDialog,loading), event, url, json);
	}

	/***
	 * 检查当前手机号是否已被注册
	 */
	public static void checkIsRegister(Context context){
		CheckMobileReq checkMobileReq = new CheckMobileReq();
		checkMobileReq.setToken(BooleanConfig.getLoginToken(context));
		checkMobileReq.setMobile(IMUserInfo.getInstance().getId());
		String json= new Gson().toJson(checkMobileReq);
		// The body is the Gson form of CheckMobileReq. The token comes from the stored login token
		// and the mobile from the IM user id.
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(context, true,"正在检查手机号"),
				"merchant_check_register_event",
				"https://api.example/hxe_cashier/User/checkMobieIsExists",
				json);
	}

	/**
	 * 获取用户信息
	 */
	public static void getUserBaseInfo(Context context, String event){
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,null),
				event,
				"https://api.example/HXEUser/getInfo/",
				new TokenMap(context));
	}

	/**
	 * 从服务器获获取商家组织结构
	 */
	public static void getMerchantStructure(Context context, String master_id){
		// The TokenMap starts from the context, and the request fields are added to it. Key names
		// must match what the endpoint reads.
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("master_id", master_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_structure_event",
				"https://api.example/hxe_cashier/CMerchantOrganization/getMerchantOrgs",
				tokenMap);
	}

	/**
	 * 获取角色组列表
	 */
	public static void getMerchantRoleGroup(Context context){
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_role_group_event",
				"https://api.example/hxe_cashier/CFeatureGroup/getMerchantFeatureList",
				new TokenMap(context));
	}

	/**
	 * 获取分店列表
	 */
	public static void getMerchantList(Context context, String master_id){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("master_id", master_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_list_event",
				"https://api.example/hxe_cashier/Merchant/getMerchantSubrranch",
				tokenMap);
	}

	/**
	 * 获取员工信息
	 */
	public static void getMerchantStaffInfo(Context context, String staff_id){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("staff_id", staff_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_staff_info_event",
				"https://api.example/hxe_cashier/Staff/getStaffInfo",
				tokenMap);
	}

	/**
	 * 修改部门
	 */
	public static void editMerchantDepartment(Context context, String org_id, String org_name){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("org_name", org_name);
		tokenMap.put("org_id", org_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_edit_department_event",
				"https://api.example/hxe_cashier/CMerchantOrganization/mangerOrgs",
				tokenMap);
	}

	/**
	 * 撤销部门
	 */
	public static void deleteMerchantDepartment(Context context, String org_id){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("org_id", org_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,null),
				"merchant_del_department_event",
				"https://api.example/hxe_cashier/CMerchantOrganization/orgDel",
				tokenMap);
	}

	/**
	 * 新增员工信息
	 */
	public static void addMerchantStaff(Context context, String json){
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(context, true,null),
				"merchant_add_staff_event",
				"https://api.example/hxe_cashier/Staff/addStaff",
				json);
	}

	/**
	 * 撤办员工信息
	 */
	public static void deleteMerchantStaff(Context context, String staff_id, String master_id){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("staff_id", staff_id);
		tokenMap.put("master_id", master_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,null),
				"merchant_delete_staff_event",
				"https://api.example/hxe_cashier/Staff/delStaff",
				tokenMap);
	}

	/**
	 * 修改员工信息
	 */
	public static void editMerchantStaff(Context context, String json){
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(context, true,null),
				"merchant_edit_staff_event",
				"https://api.example/hxe_cashier/Staff/editStaff",
				json);
	}

	/**
	 * 检查商户账户余额
	 */
	public static void checkMerchantAmount(Context context){
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,"正在检查账户余额"),
				"merchant_check_amount_event",
				"https://api.example//rest/HwwApi/amountJudge",
				new TokenMap(context));
	}

	/**
	 * 商家创建支付单
	 */
	public static void createMerchantPayOrder(Context context, String pay_type){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("pay_type", pay_type);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,"正在生成支付订单"),
				"merchant_pay_order_event",
				"https://api.example//rest/HwwApi/recharge",
				tokenMap);
	}

	/**
	 * 商户检查支付是否成功
	 */
	public static void checkMerchantPayResult(Context context, String pay_type, String order_sn){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("pay_type", pay_type);
		tokenMap.put("order_sn", order_sn);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,null),
				"merchant_pay_result_event",
				"https://api.example//rest/HwwApi/paySuccess",
				tokenMap);
	}
	/**
	 * 获取商户部门下的全体员工
	 */
	public static void getDepartmentStaffs(Context context, String org_id){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("org_id", org_id);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_department_staffs",
				"https://api.example/hxe_cashier/Staff/getStaffByOrg",
				tokenMap);
	}

	/**
	 * 商户免登陆扫码登陆
	 */
	public static void autoLogin(Context context, String uid){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("uid", uid);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_author_login",
				"https://api.example/hxe_cashier/User/scannerLogin",
				tokenMap);
	}

	/**
	 * 供应商申请
	 */
	public static void supplierApply(Context context, String mobile){
		TokenMap tokenMap = new TokenMap(context);
		tokenMap.put("mobile", mobile);
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, true,null),
				"merchant_supplierapply",
				"https://api.example//rest/HwwApi/supplierApply",
				tokenMap);
	}

	/***
	 * 导购注册是获取的角色信息
     */
	public static void getSupplyRoleInfo(Context context){
		// Both getSupplyRoleInfo and getSupplyInfo fire "merchant_supplier_role_info", so one
		// subscriber receives both replies and cannot tell them apart by name.
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,null),
				"merchant_supplier_role_info",
				"https://api.example//rest/SCMPartnerSupplier/getRoleInfo",
				new TokenMap(context));
	}

	/**
	 * 推荐供应商列表
	 */
	public static void invitingSupplier(Context context, String json){
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(context, true,null),
				"merchant_recommend_supplier",
				"https://api.example//SCMMerchantSupplier/invitingSupplier",
				json);
	}

	/**
	 * 给供应商发邀请信
	 */
	public static void sendinvitationMessage(Context context, String json){
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(context, true,null),
				"merchant_sendinvitation_message",
				"https://api.example//SCMSupplierMerchant/sendInvitationMessage",
				json);
	}

	/**
	 * 供应商邀请码验证，并注册
     */
	public static void registSupplier(Context context, String json){
		TaskUtils.executeCacheAsyncTask(new CustomJsonTask(context, true,null),
				"merchant_supplier_regist",
				"https://api.example/SCMPartnerSupplier/addSupplier",
				json);
	}

	/**
	 * 获取供应商信息，审核状态，已推荐的商家以及待处理的商家
     */
	public static void getSupplyInfo(Context context){
		TaskUtils.executeCacheAsyncTask(new CustomMapTask(context, false,null),
				"merchant_supplier_role_info",
				"https://api.example/SCMPartnerSupplier/getSupplierInfo",
				new TokenMap(context));
	}

	static class CustomMapTask extends BaseAsyncTask{

		public CustomMapTask(Context mContext, boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// Argument layout is event, url, parameter map. params[2] must be a Map or the cast
			// throws ClassCastException.
			event = String.valueOf(params[0]);
			return OkHttpUtil.OkHttpRequestMap(String.valueOf(params[1]), (Map) params[2]);
		}
	}

	static class CustomJsonTask extends BaseAsyncTask{

		public CustomJsonTask(Context mContext, boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// Argument layout is event, url, JSON body. The body goes through String.valueOf, so a
			// null body is sent as the text "null". The same holds for every inner task below: any
			// null argument reaches the request as "null".
			event = String.valueOf(params[0]);
			return OkHttpUtil.okHttpRequestJson(String.valueOf(params[1]), String.valueOf(params[2]));
		}
	}

	class CheckSyncTask extends BaseAsyncTask {

		public CheckSyncTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			// Posts an empty parameter map. The remote path instead sends the base parameters from
			// getBaseParamJsonObject.
			Map<String, String> map=new HashMap<String, String>();
			return OkHttpUtil.okHttpPost2(UrlConfig.URL_CHECK_SYNC, map);
		}

	}

	class TopListTask extends BaseAsyncTask {

		public TopListTask(Context mContext, boolean showDialog,
						   String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getTopList();
		}

	}

	class ApplySlideTask extends BaseAsyncTask {

		public ApplySlideTask(Context mContext, boolean showDialog,
							  String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getApplySlide();
		}

	}

	class ApplyVideoTask extends BaseAsyncTask {

		public ApplyVideoTask(Context mContext, boolean showDialog,
							  String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getApplyVideo();
		}

	}

	class YzAuthorTask extends BaseAsyncTask {

		public YzAuthorTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getYzAuthor(String.valueOf(params[1]));
		}

	}

	class ApplyRoleTask extends BaseAsyncTask {

		public ApplyRoleTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getApplyRole();
		}

	}

	class ApplySortTask extends BaseAsyncTask {

		public ApplySortTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.setApplySort(String.valueOf(params[1]));
		}

	}

	class ApplyListTask extends BaseAsyncTask {

		public ApplyListTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getApplyList();
		}

	}

	class PriviligeListTask extends BaseAsyncTask {

		public PriviligeListTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getPrivilgeListData(String.valueOf(params[1]));
		}

	}

	class OrderCheckNumTask extends BaseAsyncTask {

		public OrderCheckNumTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getOrderCheckNum();
		}

	}

	class CallCenterCountTask extends BaseAsyncTask {

		public CallCenterCountTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			// Same one-day window as getCallCenterCountOut. The two paths must change together or
			// the count will differ between LAN and remote mode.
			return OkHttpUtilUsage.getCallListCount(System.currentTimeMillis()/1000-86400L);
		}

	}

	class TakeoutCountTask extends BaseAsyncTask {

		public TakeoutCountTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getTakeOutNum("audit");
		}

	}

	class LoginTask extends BaseAsyncTask {

		public LoginTask(Context mContext, boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.loginMethod(mContext,String.valueOf(params[1]),
					String.valueOf(params[2]),String.valueOf(params[3]));
		}

	}

	class BackGiveGoodsTask extends BaseAsyncTask {

		public BackGiveGoodsTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getBackGiveGoodsData(String.valueOf(params[1]),
					String.valueOf(params[2]));
		}

	}

	class AddPayOrderTask extends BaseAsyncTask {

		public AddPayOrderTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			// Reads nine arguments: the event, then eight request fields in the order they are
			// passed on.
			return OkHttpUtilUsage.addPayOrder(String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]),
					String.valueOf(params[4]), String.valueOf(params[5]),
					String.valueOf(params[6]), String.valueOf(params[7]),
					String.valueOf(params[8]));
		}

	}

	class SubmitOrderTask extends BaseAsyncTask {

		public SubmitOrderTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.submitOrder(String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]));
		}

	}

	class GoodsDisableTask extends BaseAsyncTask {

		public GoodsDisableTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getGoodsDisable(String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]),
					String.valueOf(params[4]));
		}

	}

	class RoomSeatStateTask extends BaseAsyncTask {
		String position;

		public RoomSeatStateTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			// The position is read from params[5] here so onPostExecute can fire it with the
			// result. The argument order must stay event, room_id, seat_id, page, limit, position,
			// as passed by getRoomSeatState.
			position=String.valueOf(params[5]);
			return OkHttpUtilUsage.getSeatState(String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]),
					String.valueOf(params[4]));
		}

		@Override
		protected void onPostExecute(String result) {
			// The cast requires mContext to be an Activity, otherwise it throws
			// ClassCastException. The dialog is dismissed in any case, but an empty result fires
			// no event, so subscribers are never called for it.
			if (!CommonUtils.isActivityFinished((Activity)mContext)) {
				DialogUtil.dismissDialog();
				if (!StringUtils.isEmpty(result)) {
					eventBus.fireEvent(event, result,position);
				}
			}
		}
	}

	class GoodsListBaseTask extends BaseAsyncTask {

		public GoodsListBaseTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getGoodsListBase(String.valueOf(params[1]),
					String.valueOf(params[2]));
		}

	}

	class GoodsCategoryTask extends BaseAsyncTask {

		public GoodsCategoryTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getGoodsCategoryBase();
		}

	}

	class RoomSeatBaseTask extends BaseAsyncTask {

		public RoomSeatBaseTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getRoomSeatBase(String.valueOf(params[1]),
					String.valueOf(params[2]));
		}

	}

	class RoomCategoryTask extends BaseAsyncTask {

		public RoomCategoryTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getRoomCategoryBase();
		}

	}

	class RefreshDistancTask extends BaseAsyncTask {

		public RefreshDistancTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The order id comes first and the event second, the reverse of most tasks. This
			// matches the argument order used in refreshDistance.
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.refreshDistance(String.valueOf(params[0]));
		}

	}

	class CallFnDispatchTask extends BaseAsyncTask {

		public CallFnDispatchTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.callFnDispatch(String.valueOf(params[0]));
		}

	}

	class CancelFnDispatchTask extends BaseAsyncTask {

		public CancelFnDispatchTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the fourth argument, after order id, reason id and reason text.
			event = String.valueOf(params[3]);
			return OkHttpUtilUsage.cancelFnDispatch(String.valueOf(params[0]),
					String.valueOf(params[1]), String.valueOf(params[2]));
		}

	}

	class SearchCheckSeatTask extends BaseAsyncTask {

		public SearchCheckSeatTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the third argument, after keyword and active.
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.searchCheckSeat(String.valueOf(params[0]),
					String.valueOf(params[1]));
		}

	}

	class ChangePersonTask extends BaseAsyncTask {

		public ChangePersonTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the third argument, after order id and person count.
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.changePersons(String.valueOf(params[0]),
					String.valueOf(params[1]));
		}
	}

	class PushFoodTask extends BaseAsyncTask {

		public PushFoodTask(Context mContext, boolean showDialog,
							String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			// The second argument to pushFood is always an empty string on this path.
			return OkHttpUtilUsage.pushFood(String.valueOf(params[0]), "");
		}

	}

	class CancelReserveTask extends BaseAsyncTask {

		public CancelReserveTask(Context mContext, boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the fourth argument, after reservation id, reason and operator.
			event = String.valueOf(params[3]);
			return OkHttpUtilUsage.cancelReserveOrder(String.valueOf(params[0]),
					String.valueOf(params[1]), String.valueOf(params[2]));
		}

	}

	class ReserveOpenSeatTask extends BaseAsyncTask {

		public ReserveOpenSeatTask(Context mContext, boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the fourth argument, after reservation id, seat id and worker number.
			event = String.valueOf(params[3]);
			return OkHttpUtilUsage.openReserveOrder(String.valueOf(params[0]),
					String.valueOf(params[1]), String.valueOf(params[2]));
		}

	}

	class SureOpenSeatTask extends  BaseAsyncTask {

		public SureOpenSeatTask(Context mContext, boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the fourth argument, after seat id, number and mark.
			event = String.valueOf(params[3]);
			return OkHttpUtilUsage.sureOpenSeat(String.valueOf(params[0]), String.valueOf(params[1]), String.valueOf(params[2]));
		}

	}

	class StaffTokenTask extends BaseAsyncTask {

		public StaffTokenTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilRed.getRestToken(
					String.valueOf(params[1]), String.valueOf(params[2]));
		}

	}

	class CheckAppVersionTask extends BaseAsyncTask {

		public CheckAppVersionTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.checkAppUpdate();
		}

	}

	class CheckOutDetailTask extends BaseAsyncTask {

		public CheckOutDetailTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getCheckoutDetail(String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]));
		}

	}

	class SeatInfoTask extends BaseAsyncTask {

		public SeatInfoTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.getSeatByActive(String.valueOf(params[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			// The same Activity cast applies here. Unlike RoomSeatStateTask, the result is passed
			// on even when it is empty.
			if (!CommonUtils.isActivityFinished((Activity)mContext)) {
				DialogUtil.dismissDialog();
				handleReturnData(result);
			}
		}
	}

	class ScanSeatInfoTask extends BaseAsyncTask {

		public ScanSeatInfoTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.scanSeatInfo(String.valueOf(params[0]));
		}

	}

	class SearchSeatByKeysTask extends BaseAsyncTask {

		public SearchSeatByKeysTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the third argument, after keyword and active. The loading text is given
			// to the constructor, not as an argument.
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.searchSeatByKeys(String.valueOf(params[0]),
					String.valueOf(params[1]));
		}

	}

	class CenterMessageTask extends BaseAsyncTask {

		public CenterMessageTask(Context mContext) {
			super(mContext);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[3]);
			// start, page and limit arrive as boxed Object values. They are turned back into long
			// and int by going through their text form.
			return OkHttpUtilUsage.getCallList(Long.valueOf(String
					.valueOf(params[0])), Integer.valueOf(String
					.valueOf(params[1])), Integer.valueOf(String
					.valueOf(params[2])));
		}

	}

	class DeleteCallCenterMessageTask extends BaseAsyncTask {

		public DeleteCallCenterMessageTask(Context mContext,
				boolean showDialog, String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.deleteCallMessage(String.valueOf(params[0]));
		}

	}

	class DealCallCenterMessageTask extends BaseAsyncTask {

		public DealCallCenterMessageTask(Context mContext, boolean showDialog,
				String loadingText) {
			super(mContext, showDialog, loadingText);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.dealCallMessage(String.valueOf(params[0]));
		}

	}

	class SnackCheckOutByCashTypeTask extends BaseAsyncTask {

		public SnackCheckOutByCashTypeTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			// The event is the eighth argument, after the seven checkout fields, matching the
			// order in snackCheckOutByCashType.
			event = String.valueOf(params[7]);
			return OkHttpUtilUsage.snackCheckoutByCash(
					String.valueOf(params[0]), String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]),
					String.valueOf(params[4]), String.valueOf(params[5]),
					String.valueOf(params[6]));
		}

	}

	class SnackCustomPayItems extends BaseAsyncTask {

		public SnackCustomPayItems(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getSnackCustomPayItems();
		}

	}

	class SnackPayMemberCardTask extends BaseAsyncTask {

		public SnackPayMemberCardTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[3]);
			return OkHttpUtilUsage.snackPayMemberCard(String.valueOf(params[0]),
					String.valueOf(params[1]), String.valueOf(params[2]));
		}

	}

	class SnackMoLingTask extends BaseAsyncTask {

		public SnackMoLingTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.snackWipePrice(String.valueOf(params[0]),
					String.valueOf(params[1]));
		}

	}

	class SnackPrivilgeListTask extends BaseAsyncTask {

		public SnackPrivilgeListTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[1]);
			return OkHttpUtilUsage.getSnackPrivilgeList(String
					.valueOf(params[0]));
		}

	}

	class SnackSearchDiscountTask extends BaseAsyncTask {

		public SnackSearchDiscountTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.searchSnackDiscountInfo(
					String.valueOf(params[0]), String.valueOf(params[1]));
		}

	}

	class SnackPrivilgePriceTask extends BaseAsyncTask {

		public SnackPrivilgePriceTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.getSnackPrivilgePriceData(
					String.valueOf(params[0]), String.valueOf(params[1]));
		}

	}

	class SnackCouponUseTask extends BaseAsyncTask {

		public SnackCouponUseTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.useSnackCashCoupon(
					String.valueOf(params[0]), String.valueOf(params[1]));
		}

	}

	class SnackCouponListTask extends BaseAsyncTask {

		public SnackCouponListTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[0]);
			return OkHttpUtilUsage.getSnackCashCouponList();
		}

	}

	class CancelSnackDiscountTask extends BaseAsyncTask {

		public CancelSnackDiscountTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.cancelSnackDiscount(
					String.valueOf(params[0]), String.valueOf(params[1]));
		}

	}

	/**
	 * Arguments are goods, serial, mark, seat_id, then the event at index 4, as passed by
	 * getSnackCheckoutOrderId.
	 */
	public class SnackGetCheckOrderIdTask extends BaseAsyncTask {

		public SnackGetCheckOrderIdTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[4]);
			return OkHttpUtilUsage.getSnackCheckoutId(
					String.valueOf(params[0]), String.valueOf(params[1]),
					String.valueOf(params[2]), String.valueOf(params[3]));
		}

	}

	/**
	 * Arguments are sid, order id, then the event at index 2.
	 */
	public class MemberSnackSearchTask extends BaseAsyncTask {

		public MemberSnackSearchTask(Context mContext, boolean showDialog) {
			super(mContext, showDialog);
		}

		@Override
		protected String doInBackground(Object... params) {
			event = String.valueOf(params[2]);
			return OkHttpUtilUsage.memberSnackSearchSid(
					String.valueOf(params[0]), String.valueOf(params[1]));
		}

	}

}
