/*
 * Speaks text through the iFlytek speech SDK from a single lazily created instance. The
 * constructor creates the synthesizer on the application context and applies fixed cloud-voice
 * settings once. speekWords then starts synthesis with one shared listener that only logs start,
 * completion and errors. A failing init code is only logged, so later calls still go to the
 * synthesizer.
 */
package com.bellator.haowawang.util.xunfeike;

import android.content.Context;
import android.os.Bundle;

import com.bellator.haowawang.util.LogUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 讯飞语音合成：排号叫号播报
 */
public class XunFeiUtil {

    private static final String TAG = "XunFeiUtil";

    private static XunFeiUtil sInstance;

    /**
     * Created once in the constructor; every call in this class goes to this synthesizer.
     */
    private final SpeechSynthesizer mTts;

    private XunFeiUtil(Context context) {
        mTts = SpeechSynthesizer.createSynthesizer(context.getApplicationContext(), new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != ErrorCode.SUCCESS) {
                    LogUtil.e(TAG, "语音合成初始化失败,错误码:" + code);
                }
            }
        });
        setParams();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first
     * caller's context is used; later contexts are ignored.
     */
    public static synchronized XunFeiUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XunFeiUtil(context);
        }
        return sInstance;
    }

    /**
     * 云端合成，发音人小燕，语速、音调适中，音量较大
     */
    private void setParams() {
        // Setting PARAMS to null clears any earlier parameters before the values below are
        // applied.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        mTts.setParameter(SpeechConstant.SPEED, "50");
        mTts.setParameter(SpeechConstant.PITCH, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }

    /**
     * 是否正在播报
     */
    public boolean isSpeakIng() {
        return mTts.isSpeaking();
    }

    /**
     * 播报一段文字（会打断正在进行的播报）
     */
    public void speekWords(String words) {
        // A non-success code is only logged and nothing is returned, so a failed announcement
        // stays silent to the caller.
        int code = mTts.startSpeaking(words, mSynthesizerListener);
        if (code != ErrorCode.SUCCESS) {
            LogUtil.e(TAG, "语音合成失败,错误码:" + code);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is ready before any
     * call to speekWords.
     */
    private final SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            LogUtil.d(TAG, "开始播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A non-null error at completion means playback ended with a failure rather than
            // normally.
            if (error != null) {
                LogUtil.e(TAG, "播报出错:" + error.getPlainDescription(true));
            } else {
                LogUtil.d(TAG, "播放完成");
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
