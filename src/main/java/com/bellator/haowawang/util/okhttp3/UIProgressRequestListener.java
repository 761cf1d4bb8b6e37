/*
 * Unpacks each ProgressModel back into three arguments for onUIRequestProgress. Because UIProgress
 * posts response progress as success too, download events also end up here.
 */
package com.bellator.haowawang.util.okhttp3;

/**
 * Description : 用于上传文件
 */

public abstract class UIProgressRequestListener extends UIProgress {

    @Override
    public void onUISuccess(ProgressModel source) {
        onUIRequestProgress(source.getCurrentCount(), source.getByteCount(), source.isDone());
    }

    /**
     * UI页面显示上传进度
     *
     * @param currentCount
     * @param byteCount
     * @param done
     */
    public abstract void onUIRequestProgress(long currentCount, long byteCount, boolean done);
}
