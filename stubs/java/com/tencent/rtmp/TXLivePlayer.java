// Stand-in for the live-streaming SDK's TXLivePlayer: plays a stream of the in-process live
// cloud (LiveStreams). startPlay reports loading, then play begin when a pusher in this process
// pushes that stream, or a disconnect when none does (there is no network to fetch it from).
// While playing it passes on the pusher's messages (when the config enables them) and reports
// the end when the pusher stops. Events reach the listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private final Context mContext;
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mPlayerView;
    private boolean mHardwareDecode;
    private int mRenderMode;
    private String mStreamName;
    private boolean mPlaying;
    private boolean mPaused;
    private int mPlayId;

    public TXLivePlayer(Context context) {
        mContext = context;
    }

    public void setConfig(TXLivePlayConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    /** Returns 0 when the play starts, -1 when the URL names no stream. */
    public int startPlay(String url, int type) {
        final String name = LiveStreams.streamName(url);
        if (name == null) {
            return -1;
        }
        stopPlay(false);
        final int playId = mPlayId;
        mStreamName = name;
        mPaused = false;
        LiveStreams.post(new Runnable() {
            @Override
            public void run() {
                if (playId == mPlayId) {
                    fire(TXLiveConstants.PLAY_EVT_PLAY_LOADING, LiveStreams.eventParam("连接中"));
                }
            }
        });
        LiveStreams.post(new Runnable() {
            @Override
            public void run() {
                if (playId != mPlayId) {
                    return;
                }
                if (LiveStreams.join(name, TXLivePlayer.this)) {
                    mPlaying = true;
                    TXLiveBase.log("playing stream " + name);
                    fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, LiveStreams.eventParam("开始播放"));
                } else {
                    mStreamName = null;
                    TXLiveBase.log("no stream " + name);
                    fire(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, LiveStreams.eventParam("无法连接到直播流"));
                }
            }
        });
        return 0;
    }

    public void pause() {
        if (mStreamName != null) {
            mPaused = true;
        }
    }

    public void resume() {
        mPaused = false;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlayId++;
        if (mStreamName != null) {
            LiveStreams.leave(mStreamName, this);
        }
        mStreamName = null;
        mPlaying = false;
        mPaused = false;
        return 0;
    }

    void onStreamMessage(byte[] msg) {
        if (!mPlaying || mPaused || !mConfig.enableMessage) {
            return;
        }
        Bundle param = LiveStreams.eventParam("收到消息");
        param.putByteArray("EVT_GET_MSG", msg.clone());
        report(LiveStreams.PLAY_EVT_GET_MESSAGE, param);
    }

    void onStreamEnded() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        mStreamName = null;
        report(TXLiveConstants.PLAY_EVT_PLAY_END, LiveStreams.eventParam("直播结束"));
    }

    private void report(final int event, final Bundle param) {
        LiveStreams.post(new Runnable() {
            @Override
            public void run() {
                fire(event, param);
            }
        });
    }

    private void fire(int event, Bundle param) {
        ITXLivePlayListener listener = mListener;
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
