/*
 * Receives WeChat payment results. Intents from onCreate and onNewIntent go through
 * IWXAPI.handleIntent, whose onResp callback posts errCode on the injected EventBus and finishes
 * the activity. Requests from WeChat are ignored, and no toast is shown.
 */
package com.bellator.haowawang.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	private Context mContext;

	@Inject
	EventBus bus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills bus, which must be set before onResp fires the event.
		InjectUtil.inject(this);
		EventInjectUtil.inject(this);

		mContext = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		LogUtil.d(TAG, "resp.getType() = " + resp.getType());
		LogUtil.d(TAG, "resp.getType() = " + resp.errStr);

		// Unlike WXEntryActivity, this fires for every response type, with errCode as a decimal
		// string.
		bus.fireEvent("weixin_pay_result", resp.errCode + "");

		finish();
	}
}
