/*
 * Receives JSON messages from page script through a WebView JavaScript bridge and turns them into
 * native actions. postMessage dispatches on "action": the two payment actions start WeChat or
 * Alipay payment with the signed string the page sent, and the other actions are fired as named
 * events on bus. The Alipay call runs on its own thread, and its result returns through mHandler,
 * which shows a toast and fires "alipay_pay_result". WeChat requests are only sent from here.
 */
package com.bellator.haowawang.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.AuthResult;
import com.alipay.sdk.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    /**
     * Must be an Activity when Alipay is used, because callAliPay casts it.
     */
    Context mContext;
    private IWXAPI api;//微信支付
    private String tag = "WebAppInterface";


    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(Context c) {
        // bus is assigned nowhere in this class, so it depends on these inject calls.
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
        mContext = c;
        // The payment API is created and registered once here; callWeiXinPay sends its requests
        // through this instance.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    @Inject
    protected EventBus bus;


    /**
     * Handle an action message posted from the web page
     */
    @JavascriptInterface
    public void postMessage(String result) {
        // Actions match ignoring case, unknown actions are ignored, and missing fields read as "".
        // For example, {"action":"setTitle","data":"Home"} fires webview_js_title_result with
        // "Home". Malformed JSON, or a JSONException from callWeiXinPay, ends in the catch below
        // with nothing done.
        LogUtil.d(tag, " result:" + result);
        JSONObject json;


        try {
            json = new JSONObject(result);

            String action = json.optString("action");

            if ("wxpay_pay".equalsIgnoreCase(action)) {

                String sign_str = json.optString("sign_str");
                // sign_str is itself a JSON object in text form and is parsed again in
                // callWeiXinPay; the Alipay branch passes its field on unparsed.
                callWeiXinPay(sign_str);

            } else if ("alipay_pay".equalsIgnoreCase(action)) {

                String sign_str = json.optString("sign_str");
                callAliPay(sign_str);

            } else if ("setBackInfo".equalsIgnoreCase(action)) {

                String data = json.optString("data");
                bus.fireEvent("webview_js_back_result", data);

            } else if ("setTitle".equalsIgnoreCase(action)) {

                String data = json.optString("data");
                bus.fireEvent("webview_js_title_result", data);

            } else if ("tokenError".equalsIgnoreCase(action)) {

                String data = json.optString("data");
                //webview callback about token error
                bus.fireEvent("webview_js_token_result", data);

            } else if ("sendInvitationMessage".equalsIgnoreCase(action)) {

                //webview invite friends
                bus.fireEvent("webview_js_invitation_result");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a pay request only if the installed app reports an API level of at least
     * PAY_SUPPORTED_SDK_INT; otherwise it asks the user to install the app. A payload containing
     * "retcode" is treated as an error, and its "retmsg" is shown. getString throws on any missing
     * key, so no request is sent in that case.
     */
    private void callWeiXinPay(String content) throws JSONException {

        int wxSdkVersion = api.getWXAppSupportAPI();
        // 微信支付所需的最低SDK版本
        boolean isPaySupported = wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
        LogUtil.d(tag, "isPaySupported:" + isPaySupported);
        if (isPaySupported) {

            JSONObject json = new JSONObject(content);
            if (null != json && !json.has("retcode")) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data"; // optional
                api.sendReq(req);
            } else {
                LogUtil.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                ToastUtil.showToast(mContext, "返回错误" + json.getString("retmsg"));
            }
        } else {

            ToastUtil.showToast(mContext, "请安装微信APP");
        }
    }


    /**
     * what values that tell payment results from authorization results in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created without a looper argument, so it runs on the thread that builds this object; the
     * payment thread posts here so the toasts and the event run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // Only status "9000" counts as success; any other value, null included, shows
                    // the failure toast.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    // Both outcomes reach the event below; resultStatus + "" turns a null status
                    // into the text "null".
                    LogUtil.d(tag, "resultInfo:" + resultInfo);
                    LogUtil.d(tag, "resultStatus:" + resultStatus);
                    // 通知页面支付结果
                    bus.fireEvent("alipay_pay_result", resultStatus + "");
                    break;
                }
                // Authorization succeeds only when the status is "9000" and the result code is
                // "200"; both toasts show the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mContext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 用于支付宝支付业务
     */
    private void callAliPay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so each call starts a new thread. The result
        // map is handed to mHandler instead of touching the UI from that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
