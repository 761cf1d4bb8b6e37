// Stand-in for the live-streaming SDK's TXLivePushConfig: holds the push settings the app sets;
// the stand-in pusher reads the camera side from it.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    int videoFPS;
    int videoEncodeGop;
    boolean frontCamera;
    int pauseFlag;
    Bitmap pauseImg;
    int hardwareAcceleration;
    int videoResolution;

    public void setVideoFPS(int fps) {
        this.videoFPS = fps;
    }

    public void setVideoEncodeGop(int gop) {
        this.videoEncodeGop = gop;
    }

    public void setFrontCamera(boolean front) {
        this.frontCamera = front;
    }

    public void setPauseFlag(int flag) {
        this.pauseFlag = flag;
    }

    public void setPauseImg(Bitmap img) {
        this.pauseImg = img;
    }

    public void setHardwareAcceleration(int mode) {
        this.hardwareAcceleration = mode;
    }

    public void setVideoResolution(int resolution) {
        this.videoResolution = resolution;
    }
}
