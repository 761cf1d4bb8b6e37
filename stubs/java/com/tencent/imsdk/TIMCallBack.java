// Stand-in for the IM cloud SDK's TIMCallBack: the result of a call that returns no data.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
