/*
 * Turns upload and download progress into ProgressModel values posted as success through a
 * UIHandler. Each event therefore reaches onUISuccess on the main thread.
 */
package com.bellator.haowawang.util.okhttp3;

/**
 * Description :默认支持不处理Failure情况
 */

public abstract class UIProgress implements UI<ProgressModel, ProgressModel>,
        ProgressRequestListener, ProgressResponseListener {

    /**
     * 管理UI回调线程
     */
    protected UIHandler<ProgressModel, ProgressModel> mUIHandler = new UIHandler<>
            (this);

    @Override
    public void onRequestProgress(long currentCount, long byteCount, boolean done) {
        mUIHandler.postSuccessMainHandler(new ProgressModel(currentCount, byteCount, done));
    }

    @Override
    public void onResponseProgress(long currentCount, long byteCount, boolean done) {
        mUIHandler.postSuccessMainHandler(new ProgressModel(currentCount, byteCount, done));
    }

    /**
     * Progress is never posted as a failure, so this empty handler is the default.
     */
    @Override
    public void onUIFailure(ProgressModel source) {

    }

}
