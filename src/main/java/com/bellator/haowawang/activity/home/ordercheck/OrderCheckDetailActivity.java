/*
 * Shows one order awaiting audit and lets staff approve it, reject it or add items to it. The
 * order id and call centre id come from intent extras, or on WPOS devices from a jsonData extra.
 * Loading and audit requests take one of two paths chosen by BooleanConfig.IS_LAN: a direct
 * AsyncTask call through OkHttpUtilUsage, or a message sent with a random task id whose reply
 * comes back as an event_receive_message event. Both detail paths end in handleOrderCheckDetail,
 * which fills the list, totals and mSeatInfo. Both audit paths end in handleOrderCheckResult.
 */
package com.bellator.haowawang.activity.home.ordercheck;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.adapter.ordercheck.OrderDetailAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckDetailActivity extends BaseActivity {
	@InjectView(id = R.id.tv_add_goods)
	TextView tv_add_goods;// 加菜
	@InjectView(id = R.id.tv_title_name)
	TextView tv_title_name;
	/**
	 * These three labels live in the inflated header and footer views, not in the activity layout,
	 * so they are looked up in initView instead of being injected.
	 */
	private TextView tv_ordercheck_allnum;
	private TextView tv_ordercheck_allprice;
	private TextView tv_ordercheck_mark;
	@InjectView(id = R.id.button_refuse)
	Button button_refuse;//拒绝
	@InjectView(id = R.id.button_ok)
	Button button_ok;//审核

	@InjectView(id = R.id.sticky_goods_list)
	StickyListHeadersListView stickyList;
	private OrderDetailAdapter mOrderDetailAdapter;
	private View header;
	private View footer;
	/**
	 * Read from the intent, then possibly replaced by getOrderIdFromWpos; every request and the
	 * built SeatInfo use this value.
	 */
	private String orderId;
	/**
	 * Stays null until a loaded order has at least one item; it is then passed to ElMenActivity by
	 * the add-items click.
	 */
	private SeatInfo mSeatInfo;
	@InjectView(id = R.id.empty_view)
	View empty_view;
	@InjectView(id = R.id.tv_empty_text)
	TextView tv_empty_text;
	private String TAG = "OrderCheckDetailActivity";
	private CommonTask mCommonTask;
	private String call_center_id;

	/**
	 * 打开审核订单详情
	 *
	 * @param mContext
	 */
	public static void toOrderCheckDetailActivity(Activity mContext, String orderId, String call_center_id) {
		// The two extra keys must match the ones initView reads back; 20 is the request code
		// returned to the caller's onActivityResult.
		mContext.startActivityForResult(new Intent(mContext, OrderCheckDetailActivity.class)
				.putExtra("extra_shenhe_orderid", orderId).putExtra("extra_call_center_id", call_center_id), 20);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_ordercheck_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it sets orderId, which the request started by initData
		// needs.
		initView();
		initData();
	}

	private void initView() {
		getIntent();
		orderId = getIntent().getStringExtra("extra_shenhe_orderid");
		call_center_id = getIntent().getStringExtra("extra_call_center_id");
		// Called after the intent extras are read, so on WPOS devices the values from jsonData
		// override them.
		getOrderIdFromWpos();
		LogUtil.d(TAG, "orderId:" + orderId);
		LogUtil.d(TAG, "call_center_id:" + call_center_id);
		stickyList.setAreHeadersSticky(true);
		// The header and footer are inflated without a parent and added to the list before
		// setAdapter, so they frame the item rows.
		footer = LayoutInflater.from(this).inflate(R.layout.order_check_footer, null);
		tv_ordercheck_mark = (TextView) footer.findViewById(R.id.tv_ordercheck_mark);
		header = LayoutInflater.from(this).inflate(R.layout.order_check_header, null);
		tv_ordercheck_allnum = (TextView) header.findViewById(R.id.tv_ordercheck_allnum);
		tv_ordercheck_allprice = (TextView) header.findViewById(R.id.tv_ordercheck_allprice);
		stickyList.addFooterView(footer);
		stickyList.addHeaderView(header);
		mOrderDetailAdapter = new OrderDetailAdapter(this);
		stickyList.setAdapter(mOrderDetailAdapter);
		tv_add_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the current seat info and item list so the next screen can add dishes
				// to this order; showEmptyView turns this click off when the order has no items.
				ElMenActivity.toElMenActivity(OrderCheckDetailActivity.this, mSeatInfo, mOrderDetailAdapter.getmCOrderGoodAuditBeans(), call_center_id);
			}
		});
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//审核
				orderCheckSubmit();
			}
		});
		button_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拒绝
				if (!StringUtils.isEmpty(orderId)) {
					// The reject button sends state "3"; the approve path in orderCheckSubmit
					// sends "2", through the same request code.
					dealCheckOrder("3");
				} else {
					ToastUtil.showToast(mContext, "orderId订单ID为空");
				}
			}
		});
		mCommonTask = new CommonTask(this);
	}

	public void orderCheckSubmit() {
		if (!StringUtils.isEmpty(orderId)) {
			dealCheckOrder("2");
		} else {
			ToastUtil.showToast(mContext, "orderId订单ID为空");
		}
	}

	private void getOrderIdFromWpos() {
		try {
			// A key missing from jsonData makes getString throw. The catch then keeps whichever
			// ids were already set, so orderId may be replaced while call_center_id keeps its
			// intent value.
			if (BooleanConfig.IS_WPOS(this)) {
				Bundle bundle = getIntent().getExtras();
				//取得bundle
				if (bundle != null) {
					String result = bundle.getString("jsonData");
					LogUtil.d(TAG, "通知进入:" + result);
					if (!StringUtils.isEmpty(result)) {
						JSONObject ext = new JSONObject(result);
						orderId = ext.getString("order_check_id");
						call_center_id = ext.getString("call_center_id");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		getCheckOrderDetail();
	}

	/**
	 * 处理审核订单
	 *
	 * @param state
	 */
	public void dealCheckOrder(String state) {
		// The same flag is checked in getCheckOrderDetail, so loading and auditing always take the
		// same path.
		if (BooleanConfig.IS_LAN) {
			new OrderCheckDealTask().execute(state);
		} else {
			orderCheckDealOut(state);
		}
	}

	/**
	 * 获取审核订单详情
	 */
	private void getCheckOrderDetail() {
		// Without a network only a toast is shown and no request starts, so the list keeps
		// whatever it showed before.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(this.mContext, R.string.tip_nonet);
		} else {
			if (BooleanConfig.IS_LAN) {
				new OrderCheckDetailTask().execute();
			} else {
				getCheckOrderDetailOut();
			}
		}
	}

	private void handleOrderCheckResult(String result) {
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		// On success the order-check seat screen is also closed if it is still on the activity
		// stack, so the user returns past it. The server message is shown as a toast whether or
		// not the result succeeded.
		if (bean.isResult()) {
			Activity mOrderCheckSeatActivity = ActivityTack.getInstanse().getActivityByClass(OrderCheckSeatActivity.class);
			if (mOrderCheckSeatActivity != null) {
				mOrderCheckSeatActivity.finish();
			}
			finish();
		}
		ToastUtil.showToast(mContext, bean.getMsg());
		if (!StringUtils.isEmpty(call_center_id)) {

		}
	}

	private void orderCheckDealOut(String state) {
		DialogUtil.showDialog(mContext, "加载中...");
		// The same taskId goes into the message and to outMessageSend; handleDealOrderCheckOut
		// recognises the reply by finding this id in Config.allChannelMap with
		// URL_CHECK_ORDER_DEAL.
		String taskId = UUID.randomUUID().toString();
		com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
		msgJson.put("api", "/android_app/Order/auditOrder");
		com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
		// 订单审核处理参数
		paramJson.put("state", state);
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		paramJson.put("order_id", orderId);
		paramJson.put("from", "androidapp");
		paramJson.put("device_sid", userinfo.getDevice_sn());
		msgJson.put("param", paramJson);
		msgJson.put("task_id", taskId);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		// The request is wrapped under custom_content before sending, and the URL passed alongside
		// is what the reply handler compares against.
		com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		outMessageSend(false, UrlConfig.URL_CHECK_ORDER_DEAL, paramsXmpp.toString(), taskId);
	}

	private void getCheckOrderDetailOut() {
		DialogUtil.showDialog(mContext, "加载中...");
		// Same envelope as orderCheckDealOut, but with the detail api and no state, from or
		// device_sid fields. The reply is matched through URL_CHECK_ORDER_DETAIL.
		String taskId = UUID.randomUUID().toString();
		com.alibaba.fastjson.JSONObject msgJson = new com.alibaba.fastjson.JSONObject();
		msgJson.put("api", "/android_app/Order/auditOrderView");
		com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
		// 订单详情参数
		paramJson.put("master_id", userinfo.getMaster_id());
		paramJson.put("staff_id", userinfo.getId());
		paramJson.put("order_id", orderId);
		msgJson.put("param", paramJson);
		msgJson.put("task_id", taskId);
		msgJson.put("platform", "cmember");
		msgJson.put("action", "android.api");
		com.alibaba.fastjson.JSONObject paramsXmpp = new com.alibaba.fastjson.JSONObject();
		paramsXmpp.put("custom_content", msgJson);
		outMessageSend(false, UrlConfig.URL_CHECK_ORDER_DETAIL, paramsXmpp.toString(), taskId);
	}

	//LAN请求消息
	class OrderCheckDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(mContext, "加载中...");
		}

		@Override
		protected String doInBackground(Void... params) {
			return OkHttpUtilUsage.getOrderCheckDetail(orderId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "OrderCheckDetailTask:" + result);
			// If the activity has finished in the meantime, the dialog is left as is and the
			// result is dropped. An empty result only closes the dialog.
			if (!CommonUtils.isActivityFinished((Activity) mContext)) {
				//内网消息
				DialogUtil.dismissDialog();
				if (!StringUtils.isEmpty(result)) {
					handleOrderCheckDetail(result);
				}
			}
		}
	}

	class OrderCheckDealTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showDialog(mContext, "处理中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the state string passed to execute by dealCheckOrder.
			return OkHttpUtilUsage.dealOrderCheckOrder(orderId, params[0], userinfo.getId(), userinfo.getDevice_sn());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "OrderCheckDealTask:" + result);
			if (!CommonUtils.isActivityFinished((Activity) mContext)) {
				//内网消息
				DialogUtil.dismissDialog();
				if (!StringUtils.isEmpty(result)) {
					handleOrderCheckResult(result);
				}
			}
		}
	}

	private void handleOrderCheckDetail(String result) {
		// When the response has no data block, nothing on screen changes.
		OrderCheckDetail mOrderCheckDetail = FastJsonUtil.model(result, OrderCheckDetail.class);
		OrderCheckDetail.DataBean data = mOrderCheckDetail.getData();
		if (data != null) {
			OrderCheckDetail.DataBean.COrderInfoBean mCOrderInfoBean = data.getCOrderInfo();
			ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans = data.getCOrderGoodAudit();
			// The sort works in place, so auditGoodsList and mCOrderGoodAuditBeans are the same
			// list and the totals cover the same items.
			ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> auditGoodsList = getOrderCOrderGoodAuditBeans(mCOrderGoodAuditBeans);
			// The title is the room type name followed directly by the seat number, with no
			// separator.
			tv_title_name.setText(mCOrderInfoBean.getRoom_type_name() + mCOrderInfoBean.getNo());
			tv_ordercheck_mark.setText("整单备注:" + mCOrderInfoBean.getMark());
			tv_ordercheck_allnum.setText("总计:" + getTotalNum(mCOrderGoodAuditBeans) + "份");
			tv_ordercheck_allprice.setText("￥" + getTotalPrice(mCOrderGoodAuditBeans));
			mOrderDetailAdapter.notifyDataSetChanged();
			// An empty item list makes the approve, reject and add buttons unclickable and leaves
			// mSeatInfo as it was.
			if (CollectionUtils.isEmpty(auditGoodsList)) {
				showEmptyView();
			} else {
				hindEmptyView();
				mOrderDetailAdapter.setData(auditGoodsList);
				// Seat info is rebuilt on every load with minimum 0, so is_mincharge becomes 0 !=
				// 0, which is false, and mincharge becomes 0.
				mSeatInfo = new SeatInfo();
				SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
				seatTypeInfo.setMinimum(0);
				seatTypeInfo.setSeatType(mCOrderInfoBean.getRoom_type_name());
				mSeatInfo.setSeatTypeInfo(seatTypeInfo);
				mSeatInfo.setSeatName(mCOrderInfoBean.getNo());
				mSeatInfo.setSeatState("2");
				mSeatInfo.setSeatId(mCOrderInfoBean.getSeat_id());
				mSeatInfo.setOrderMark(mCOrderInfoBean.getMark());
				mSeatInfo.setC_room_type(seatTypeInfo.getSeatType());
				mSeatInfo.setIs_mincharge(seatTypeInfo.getMinimum() != 0);
				mSeatInfo.setMincharge(seatTypeInfo.getMinimum());
				mSeatInfo.setOrderId(orderId);
				mSeatInfo.setPersons(mCOrderInfoBean.getPersons());
			}
		}
	}

	/**
	 * Undoes showEmptyView, so the controls come back once a later load returns items.
	 */
	private void hindEmptyView() {
		empty_view.setVisibility(View.GONE);
		tv_add_goods.setClickable(true);
		button_refuse.setClickable(true);
		button_ok.setClickable(true);
	}

	private void showEmptyView() {
		tv_add_goods.setClickable(false);
		button_refuse.setClickable(false);
		button_ok.setClickable(false);
		empty_view.setVisibility(View.VISIBLE);
		tv_empty_text.setText(getString(R.string.no_order_goods));
		if (!StringUtils.isEmpty(call_center_id)) {

		}
	}

	/**
	 * 按菜品分类ID对审核菜品排序
	 *
	 * @param mCOrderGoodAuditBeans
	 * @return
	 */
	private ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> getOrderCOrderGoodAuditBeans(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
		// Collections.sort is stable, so items that share a category keep the order the server
		// sent.
		Collections.sort(mCOrderGoodAuditBeans, new Comparator<OrderCheckDetail.DataBean.COrderGoodAuditBean>() {
			@Override
			public int compare(OrderCheckDetail.DataBean.COrderGoodAuditBean o1, OrderCheckDetail.DataBean.COrderGoodAuditBean o2) {
				// Category ids are compared with their own compareTo, so the order follows the
				// natural ordering of the id type.
				return o1.getCGoodsCategory().getId().compareTo(o2.getCGoodsCategory().getId());
			}
		});
		return mCOrderGoodAuditBeans;
	}

	private double getTotalPrice(List<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
		double allPrice = 0;
		// A null or empty list gives 0.
		if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
			for (OrderCheckDetail.DataBean.COrderGoodAuditBean bean : mCOrderGoodAuditBeans) {
				// Each item adds its line total rather than a unit price, so quantity is already
				// included. For example, items of 12.5 and 8.25 give 20.75.
				allPrice = allPrice + bean.getCOrderGood().getTotal_price();
			}
		}
		// The double sum is scaled to two decimal places before it reaches the price label.
		return MathUtil.getBigDecimalScale(allPrice, 2);
	}

	private int getTotalNum(List<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
		double allNum = 0;
		if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
			for (OrderCheckDetail.DataBean.COrderGoodAuditBean bean : mCOrderGoodAuditBeans) {
				// Quantities are summed as doubles and cast only once at the end, so 1.5 then 2.5
				// gives 4.
				allNum = allNum + bean.getCOrderGood().getGoods_num();
			}
		}
		return (int) allNum;
	}

	/**
	 * Both handlers receive every event_receive_message; each acts only on task ids whose
	 * registered URL is its own. A reply without a task id is shown here, and only its dialog is
	 * closed in the other handler, so the message appears once.
	 */
	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleOrderCheckDetailOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			ToastUtil.showToast(this, response.getMsg());
		} else {
			if (Config.allChannelMap.containsKey(response.getTaskId())) {
				if (UrlConfig.URL_CHECK_ORDER_DETAIL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
					LogUtil.d(TAG, "handleOrderCheckDetailOut:" + response.result);
					DialogUtil.dismissDialog();
					if (response.success) {
						handleOrderCheckDetail(response.result);
					} else {
						ToastUtil.showToast(this, response.getMsg());
					}
					// The entry is removed once it has been handled, so a second reply with the
					// same task id is ignored. Entries for other URLs are left for their own
					// handler.
					Config.allChannelMap.remove(response.getTaskId());
				}
			}
		}
	}

	@OnEvent(name = "event_receive_message", onBefore = false, ui = true)
	public void handleDealOrderCheckOut(Response response) {
		if (StringUtils.isEmpty(response.getTaskId())) {
			DialogUtil.dismissDialog();
			//无taskId的消息，由handleOrderCheckDetailOut提示
		} else {
			if (Config.allChannelMap.containsKey(response.getTaskId())) {
				// Only replies to audit requests are handled here; on success the same
				// handleOrderCheckResult used by the LAN path closes the screens.
				if (UrlConfig.URL_CHECK_ORDER_DEAL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
					LogUtil.d(TAG, "handleDealOrderCheckOut:" + response.result);
					DialogUtil.dismissDialog();
					if (response.success) {
						handleOrderCheckResult(response.result);
					} else {
						ToastUtil.showToast(this, response.getMsg());
					}
					Config.allChannelMap.remove(response.getTaskId());
				}
			}
		}
	}
}
