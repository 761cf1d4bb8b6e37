/*
 * Immutable pair of the failed call and its IOException, built by SimpleUICallback for failure
 * delivery.
 */
package com.bellator.haowawang.util.okhttp3;

import java.io.IOException;

import okhttp3.Call;

/**
 * Description : 请求失败时交给UI线程的信息：失败的请求及原因
 */
public class CallModel {

    public final Call call;
    public final IOException exception;

    public CallModel(Call call, IOException exception) {
        this.call = call;
        this.exception = exception;
    }
}
