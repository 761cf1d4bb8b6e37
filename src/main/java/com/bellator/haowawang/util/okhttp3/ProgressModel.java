/*
 * Holds one progress reading made of bytes so far, total bytes and a done flag. UIProgress creates
 * a new ProgressModel for every progress event, and UIProgressRequestListener unpacks it on the UI
 * side.
 */
package com.bellator.haowawang.util.okhttp3;

public class ProgressModel {
    //当前长度
    private long currentCount;
    //总长度
    private long byteCount;
    //是否已经完成
    private boolean done;

    /**
     * The empty constructor leaves both counts at 0 and done at false.
     */
    public ProgressModel() {

    }

    public ProgressModel(long currentCount, long byteCount, boolean done) {
        this.currentCount = currentCount;
        this.byteCount = byteCount;
        this.done = done;
    }

    public long getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(long currentCount) {
        this.currentCount = currentCount;
    }

    public long getByteCount() {
        return byteCount;
    }

    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
