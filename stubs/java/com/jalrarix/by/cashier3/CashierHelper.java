// Stand-in for the jalrarix cashier device SDK's CashierHelper: hands a payment to the device's
// cashier app. No card, WeChat or Alipay payment can be confirmed here, so every payment ends,
// on the main thread, in PayCallBack.failed with a JSON message {"errMsg": ...}: bad parameters
// when the order number or a positive whole total_fee (fen) is missing, otherwise not paid.
package com.jalrarix.by.cashier3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CashierHelper {

    public interface PayCallBack {

        void success(String data);

        void failed(String errorMessage);
    }

    public static void consume(final Activity activity, Map<String, String> params, final PayCallBack callBack) {
        if (callBack == null) {
            return;
        }
        boolean wellFormed = validTotalFee(params) && !TextUtils.isEmpty(params.get("out_trade_no"));
        String errMsg = wellFormed ? "支付未完成" : "支付参数错误";
        final String message;
        try {
            JSONObject json = new JSONObject();
            json.put("errMsg", errMsg);
            message = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.failed(message);
            }
        });
    }

    private static boolean validTotalFee(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        try {
            return Long.parseLong(params.get("total_fee")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
