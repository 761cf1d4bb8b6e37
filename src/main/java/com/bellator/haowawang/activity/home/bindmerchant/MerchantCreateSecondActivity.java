/*
 * Runs the paid step for creating another store. It first asks the server for the amount. If that
 * reply's "result" flag is true, the pay button leads straight to MerchantCreateChildActivity.
 * Otherwise the user picks a pay type in PayTypeDialog, an order is created, and its "sign_str"
 * launches WeChat Pay for "wxpay" or Alipay for any other type. A success from either SDK triggers
 * a server-side payment check, and the store step opens only when that check returns true.
 * thirdPayType and order_sn are shared across these steps and must be set before the SDK results
 * arrive.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.response.MerchantaAmountRep;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.Ljlfun;
import com.bellator.haowawang.view.dialog.PayTypeDialog;

import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantCreateSecondActivity extends BaseActivity {

	private TextView notice_tv;
	private TextView merchant_pay_tv;
	private LinearLayout content_ll;
	private LinearLayout request_retry;

	/**
	 * Set from the amount reply's "result" flag; it stays false until that reply arrives, so an
	 * early tap opens the pay dialog.
	 */
	private boolean isAccountPay;

	/**
	 * Set when the dialog reports a choice, before the order request. It picks the SDK branch in
	 * getPayOrderRep and is sent along with the payment check.
	 */
	private String thirdPayType;
	/**
	 * Order number taken from the order reply; it is used to check the payment after either SDK
	 * reports success.
	 */
	private String order_sn;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_second_merchant;
	}

	/**
	 * WeChat Pay reports through this bus event as a string code. Only "0" starts the server
	 * check, and codes other than the three listed are ignored.
	 */
	@OnEvent(name = "weixin_pay_result", onBefore = false, ui = true)
	public void handleWeixinPay(String result) {
		if ("0".equals(result)) {
			// 支付成功
			CommonTask.checkMerchantPayResult(mContext, thirdPayType, order_sn);
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
		} else if ("-2".equals(result)) {
			// 取消支付
			Toast.makeText(mContext, "操作已取消", Toast.LENGTH_SHORT).show();
		} else if ("-1".equals(result)) {
			// 支付失败
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// Offline, only the retry layout is shown and no amount request is sent.
		if (NetworkUtils.isNetworkAvailable()) {
			content_ll.setVisibility(View.VISIBLE);
			request_retry.setVisibility(View.GONE);
			CommonTask.checkMerchantAmount(mContext);
		} else {
			content_ll.setVisibility(View.GONE);
			request_retry.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		notice_tv = (TextView) findViewById(R.id.notice_tv);
		merchant_pay_tv = (TextView) findViewById(R.id.merchant_pay_tv);
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		request_retry = (LinearLayout) findViewById(R.id.request_retry);

		merchant_pay_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips payment entirely when the amount reply flagged the account as already able
				// to create.
				if (isAccountPay) {
					startActivity(new Intent(mContext, MerchantCreateChildActivity.class)
							.putExtra("extra_status", false));
				} else {
					// 弹出支付方式选择框
					PayTypeDialog payTypeDialog = new PayTypeDialog(mContext, R.style.BottomDialog);
					payTypeDialog.setPayTypeListener(new PayTypeDialog.PayTypeListener() {
						@Override
						public void payTypeSelect(String type) {
							thirdPayType = type;
							CommonTask.createMerchantPayOrder(mContext, type);
						}
					});
					payTypeDialog.show();
				}
			}
		});
	}

	/**
	 * Sets isAccountPay before checking data, so a reply without data still updates the flag. The
	 * store count shown is num + 1: for example, num 2 shows "第 3 家". The price string is parsed
	 * as a double and rounded by Ljlfun.getRounding before display. An empty reply or missing data
	 * shows the retry layout; a JSON parse error only logs.
	 */
	@OnEvent(name = "merchant_check_amount_event", onBefore = false, ui = true)
	public void checkAmountEvent(String result) {
		if (!TextUtils.isEmpty(result)) {
			MerchantaAmountRep merchantaAmountRep = null;
			try {
				boolean status = new JSONObject(result).optBoolean("result");
				isAccountPay = status;
				merchantaAmountRep = FastJsonUtil.model(result, MerchantaAmountRep.class);
				if (merchantaAmountRep.getData() != null) {
					notice_tv.setText("发展不错哦！\n开始第 " + (merchantaAmountRep.getData().getNum() + 1)
							+ " 家门店创建！");
					merchant_pay_tv.setText("支付￥"
							+ Ljlfun.getRounding(Double.parseDouble(merchantaAmountRep.getData().getPrice())));
					content_ll.setVisibility(View.VISIBLE);
					request_retry.setVisibility(View.GONE);
				} else {
					content_ll.setVisibility(View.GONE);
					request_retry.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			content_ll.setVisibility(View.GONE);
			request_retry.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 第三方支付：微信支付、阿里支付
	 **/
	// 支付宝支付结果处理
	private Handler handler = new Handler() {
		// The Handler was created on the main thread with the activity, so this runs there and may
		// touch views and toasts. It receives the map that payV2 returned on the worker thread.
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			/**
			 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
			 */
			payResult.getResult();// 同步返回需要验证的信息
			// Per the comments here, only "9000" counts as success; every other status shows a
			// failure toast.
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// 支付成功：并去查询证实
				CommonTask.checkMerchantPayResult(mContext, thirdPayType, order_sn);
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
			}
			// 需要发出支付的通知
			bus.fireEvent("alipay_pay_result", "" + resultStatus);
		};
	};

	/**
	 * Opens the store step only when the server confirms the payment; a false result or an empty
	 * reply does nothing.
	 */
	@OnEvent(name = "merchant_pay_result_event", onBefore = false, ui = true)
	public void checkPayResultRep(String result) {

		if (!TextUtils.isEmpty(result)) {
			try {
				boolean status = new JSONObject(result).optBoolean("result");
				if (status) {
					startActivity(new Intent(mContext, MerchantCreateChildActivity.class)
							.putExtra("extra_status", false));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For "wxpay", "sign_str" is read as a JSON object of signed fields; for any other type it is
	 * read as a plain order string passed to Alipay. A false result does nothing.
	 */
	@OnEvent(name = "merchant_pay_order_event", onBefore = false, ui = true)
	public void getPayOrderRep(String result) {

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean status = jsonObject.optBoolean("result");
				if (status) {
					JSONObject data = jsonObject.optJSONObject("data");
					order_sn = data.optString("order_sn");
					if (thirdPayType.equals("wxpay")) {
						// 微信支付orderInfo
						JSONObject json = data.optJSONObject("sign_str");
						callWxPay(json);

					} else {
						// 阿里支付orderInfo
						String ali_pay_json = data.optString("sign_str");
						callAliPay(ali_pay_json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * 微信支付
	 */
	private void callWxPay(JSONObject json) throws JSONException {
		// Each getString below throws JSONException when a key is missing; that exception reaches
		// the catch in getPayOrderRep, and no payment is started.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		PayReq req = new PayReq();
		req.appId = json.getString("appid");
		req.partnerId = json.getString("partnerid");
		req.prepayId = json.getString("prepayid");
		req.nonceStr = json.getString("noncestr");
		req.timeStamp = json.getString("timestamp");
		req.packageValue = json.getString("package");
		req.sign = json.getString("sign");
		req.extData = "app data"; // optional
		// The outcome comes back later through the "weixin_pay_result" event, not as a return
		// value.
		api.sendReq(req);
	}

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
	 * to the handler on the main thread.
	 */
	private void callAliPay(final String orderInfo) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// Assumes mContext is this Activity, since PayTask needs an Activity.
				PayTask alipay = new PayTask((Activity) mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
