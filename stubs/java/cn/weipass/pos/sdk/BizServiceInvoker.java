// Stand-in for the WeiPOS terminal SDK's BizServiceInvoker: calls a business service of the
// terminal (such as its cashier) and hears back through OnResponseListener.
package cn.weipass.pos.sdk;

import cn.weipass.service.bizInvoke.RequestInvoke;
import cn.weipass.service.bizInvoke.RequestResult;

public interface BizServiceInvoker {

    interface OnResponseListener {

        void onResponse(String sdCode, String token, byte[] data);

        void onFinishSubscribeService(boolean result, String err);
    }

    void setOnResponseListener(OnResponseListener listener);

    RequestResult request(RequestInvoke request);

    void subscribeService(String serviceCode, String bpId);
}
