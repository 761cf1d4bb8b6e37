/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which answers through onReq or onResp on this activity. onResp shows a
 * toast for the result code, posts payment results on the injected EventBus and then finishes the
 * activity.
 */
package com.bellator.haowawang.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellator.haowawang.R;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;

	private Context mContext;

	@Inject
	EventBus bus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills @Inject fields such as bus, which must be set before onResp uses it.
		InjectUtil.inject(this);
		EventInjectUtil.inject(this);

		mContext = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.e(TAG , "onReq = "+req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e(TAG, "onPayFinish, errCode = " + resp.errCode);
		LogUtil.e(TAG, "resp.getType() = " + resp.getType());
		LogUtil.e(TAG, "resp.getType() = " + resp.errStr);

		// Holds a string resource id. Any code not listed here falls to errcode_unknown.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// This Toast.makeText overload takes a string resource id and loads the text itself.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

		// Only a payment's answer goes out as a payment result, with the same key and format as
		// WXPayEntryActivity; share and login answers are not payments.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The payload is errCode as a decimal string, for example "0" for ERR_OK.
			bus.fireEvent("weixin_pay_result", resp.errCode + "");
		}

		// The activity finishes after every response, whatever its type or code.
		finish();
	}
}
