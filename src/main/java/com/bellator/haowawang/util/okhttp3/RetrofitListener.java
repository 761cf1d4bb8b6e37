/*
 * Generic callback reporting either an error message or typed data.
 */
package com.bellator.haowawang.util.okhttp3;

/**
 * Description :接口请求结果的泛型回调
 */
public interface RetrofitListener<T> {

    void onError(String msg);

    void onSuccess(T data);
}
