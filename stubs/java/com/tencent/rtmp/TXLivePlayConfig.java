// Stand-in for the live-streaming SDK's TXLivePlayConfig: holds the live play settings; the
// stand-in player delivers the pusher's messages only when messages are enabled here.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    boolean enableMessage;
    boolean autoAdjustCacheTime;
    float minAutoAdjustCacheTime;
    float maxAutoAdjustCacheTime;

    public void setEnableMessage(boolean enable) {
        this.enableMessage = enable;
    }

    public void setAutoAdjustCacheTime(boolean auto) {
        this.autoAdjustCacheTime = auto;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        this.minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        this.maxAutoAdjustCacheTime = seconds;
    }
}
