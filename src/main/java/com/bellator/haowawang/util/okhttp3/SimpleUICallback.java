/*
 * Turns OkHttp callbacks into two results handed to mUIHandler. A 2xx reply delivers its body
 * text. Connection errors, non-2xx codes and body read failures each deliver a CallModel carrying
 * the call and an IOException.
 */
package com.bellator.haowawang.util.okhttp3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description : 响应体以字符串在UI线程回调：2xx响应回调onUISuccess(响应文本)，
 * 网络失败或非2xx响应回调onUIFailure(CallModel)
 */
public abstract class SimpleUICallback extends UICallback<String, CallModel> {

    @Override
    public void onFailure(Call call, IOException e) {
        mUIHandler.postFailureMainHandler(new CallModel(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                mUIHandler.postSuccessMainHandler(response.body().string());
            } else {
                mUIHandler.postFailureMainHandler(new CallModel(call, new IOException("服务器错误:" + response.code())));
            }
        } catch (IOException e) {
            mUIHandler.postFailureMainHandler(new CallModel(call, e));
        } finally {
            // Closing in finally releases the connection on every path, including after a read
            // failure.
            response.close();
        }
    }
}
