/*
 * Unpacks each ProgressModel into bytes read, total length and done flag, and passes them to the
 * subclass's onUIResponseProgress.
 */
package com.bellator.haowawang.util.okhttp3;

/**
 * Function:
 * UI线程响应下载
 */

public abstract class UIProgressResponseListener extends UIProgress {

    @Override
    public void onUISuccess(ProgressModel progressModel) {
        onUIResponseProgress(progressModel.getCurrentCount(),progressModel.getByteCount(),progressModel.isDone());
    }

    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
