// Stand-in for the IM cloud SDK's TIMValueCallBack: the result of a call that returns data.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
