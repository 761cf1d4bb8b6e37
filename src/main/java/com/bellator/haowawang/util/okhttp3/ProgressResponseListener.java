/*
 * Callback that receives downloaded bytes, the total and a completion flag.
 */
package com.bellator.haowawang.util.okhttp3;

public interface ProgressResponseListener {

    void onResponseProgress(long currentCount, long byteCount, boolean done);

}
