// Stand-in for the live-streaming SDK's TXVodPlayer (recorded video). The stand-in has no
// decoder and no network, so a started file reports loading and then that it could not be
// loaded (PLAY_ERR_NET_DISCONNECT). It keeps its state (started, paused, last seek position);
// events reach the listener on the main thread, and only if a listener is set when they fire.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private final Context mContext;
    private TXVodPlayConfig mConfig = new TXVodPlayConfig();
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mPlayerView;
    private boolean mHardwareDecode;
    private int mRenderMode;
    private String mUrl;
    private boolean mPaused;
    private float mSeekSeconds;
    private int mPlayId;

    public TXVodPlayer(Context context) {
        mContext = context;
    }

    public void setConfig(TXVodPlayConfig config) {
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

    /** Returns 0 when the load starts, -1 for an empty URL. */
    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(false);
        final int playId = mPlayId;
        mUrl = url;
        mSeekSeconds = 0;
        LiveStreams.post(new Runnable() {
            @Override
            public void run() {
                if (playId == mPlayId) {
                    fire(TXLiveConstants.PLAY_EVT_PLAY_LOADING, LiveStreams.eventParam("加载中"));
                }
            }
        });
        LiveStreams.post(new Runnable() {
            @Override
            public void run() {
                if (playId != mPlayId) {
                    return;
                }
                TXLiveBase.log("cannot open " + mUrl);
                mUrl = null;
                fire(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, LiveStreams.eventParam("无法加载视频"));
            }
        });
        return 0;
    }

    public void pause() {
        if (mUrl != null) {
            mPaused = true;
        }
    }

    public void resume() {
        mPaused = false;
    }

    public void seek(float seconds) {
        if (mUrl != null) {
            mSeekSeconds = seconds < 0 ? 0 : seconds;
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlayId++;
        mUrl = null;
        mPaused = false;
        return 0;
    }

    private void fire(int event, android.os.Bundle param) {
        ITXLivePlayListener listener = mListener;
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
