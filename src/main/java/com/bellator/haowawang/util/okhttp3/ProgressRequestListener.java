/*
 * Callback that receives the upload byte count, the total and a completion flag.
 */
package com.bellator.haowawang.util.okhttp3;

/**
 * Description :专门用于上传文件（Request中）的回调监听程序
 */

public interface ProgressRequestListener {
    void onRequestProgress(long currentCount, long byteCount, boolean done);
}
