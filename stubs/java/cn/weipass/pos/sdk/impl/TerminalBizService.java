// Part of the WeiPOS terminal stand-in: the terminal's business service invoker. The cashier
// service is a paid subscription of the merchant's partner id on the vendor's platform, which
// this terminal cannot reach: a well-formed request answers "not subscribed" (2), a request
// missing its package, service code, partner id or parameters answers "bad parameters" (1), and
// a subscription attempt fails through onFinishSubscribeService on the main thread. So no
// payment is ever taken and onResponse is never called.
package cn.weipass.pos.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.weipass.pos.sdk.BizServiceInvoker;
import cn.weipass.service.bizInvoke.RequestInvoke;
import cn.weipass.service.bizInvoke.RequestResult;

class TerminalBizService implements BizServiceInvoker {

    static final int RESULT_BAD_PARAMS = 1;
    static final int RESULT_NOT_SUBSCRIBED = 2;

    private OnResponseListener mListener;

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        mListener = listener;
    }

    @Override
    public RequestResult request(RequestInvoke request) {
        if (request == null) {
            return new RequestResult(RESULT_BAD_PARAMS, null, null);
        }
        if (TextUtils.isEmpty(request.pkgName) || TextUtils.isEmpty(request.sdCode)
                || TextUtils.isEmpty(request.bpId) || TextUtils.isEmpty(request.params)) {
            return new RequestResult(RESULT_BAD_PARAMS, request.seqNo, null);
        }
        return new RequestResult(RESULT_NOT_SUBSCRIBED, request.seqNo, null);
    }

    @Override
    public void subscribeService(final String serviceCode, final String bpId) {
        final OnResponseListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinishSubscribeService(false, "订阅服务" + serviceCode + "失败：无法连接服务平台");
            }
        });
    }
}
