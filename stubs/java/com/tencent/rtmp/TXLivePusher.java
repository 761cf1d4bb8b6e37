// Stand-in for the live-streaming SDK's TXLivePusher: keeps the pusher's state (camera preview,
// camera side, pushing, paused) and pushes into the in-process live cloud (LiveStreams), where
// players of the same stream receive its messages. No camera is opened and nothing leaves the
// process.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private final Context mContext;
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private ITXLivePushListener mListener;
    private TXCloudVideoView mPreviewView;
    private int mVideoQuality;
    private boolean mAdjustBitrate;
    private boolean mAdjustResolution;
    private String mStreamName;
    private boolean mPaused;

    public TXLivePusher(Context context) {
        mContext = context;
    }

    public void setConfig(TXLivePushConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        mVideoQuality = quality;
        mAdjustBitrate = adjustBitrate;
        mAdjustResolution = adjustResolution;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
        TXLiveBase.log("preview on " + (mConfig.frontCamera ? "front" : "back") + " camera");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        mPreviewView = null;
        TXLiveBase.log("preview stopped");
    }

    public void switchCamera() {
        mConfig.frontCamera = !mConfig.frontCamera;
        TXLiveBase.log("camera switched to " + (mConfig.frontCamera ? "front" : "back"));
    }

    /** Starts pushing to an rtmp:// URL; returns 0, or -1 when the URL names no stream. */
    public int startPusher(String url) {
        String name = url != null && url.trim().startsWith("rtmp://") ? LiveStreams.streamName(url) : null;
        if (name == null) {
            TXLiveBase.log("push url refused: " + url);
            return -1;
        }
        if (mStreamName != null) {
            LiveStreams.stopPush(mStreamName, this);
        }
        mStreamName = name;
        mPaused = false;
        LiveStreams.startPush(name, this);
        TXLiveBase.log("pushing stream " + name);
        return 0;
    }

    public void stopPusher() {
        if (mStreamName != null) {
            LiveStreams.stopPush(mStreamName, this);
            TXLiveBase.log("stopped pushing stream " + mStreamName);
            mStreamName = null;
        }
        mPaused = false;
    }

    public boolean isPushing() {
        return mStreamName != null;
    }

    /** While paused the stream stays open (the pause image would be sent) and messages still go. */
    public void pausePusher() {
        if (mStreamName != null) {
            mPaused = true;
        }
    }

    public void resumePusher() {
        mPaused = false;
    }

    public boolean sendMessage(byte[] msg) {
        if (mStreamName == null || msg == null) {
            return false;
        }
        return LiveStreams.send(mStreamName, this, msg);
    }
}
