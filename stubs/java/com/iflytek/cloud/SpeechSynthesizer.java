// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (text to speech). It makes no sound:
// an utterance runs through its callbacks on the main thread, one step per message (begin,
// buffered, spoken, completed without error), and isSpeaking() is true until it completes. A
// new utterance drops the current one without further callbacks. Parameters are kept as set;
// setting PARAMS to null clears them all.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static SpeechSynthesizer sSynthesizer;

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<>();
    private Utterance mCurrent;

    private SpeechSynthesizer(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sSynthesizer == null) {
            sSynthesizer = new SpeechSynthesizer(context);
        }
        if (listener != null) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return sSynthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        mCurrent = new Utterance(text == null ? "" : text, listener);
        main().post(mCurrent);
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return mCurrent != null;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** One utterance; each run does its next step and queues the one after. */
    private class Utterance implements Runnable {

        final String text;
        final SynthesizerListener listener;
        int step;

        Utterance(String text, SynthesizerListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (mCurrent != this) {
                return;
            }
            int len = text.length();
            switch (step++) {
                case 0:
                    if (listener != null) {
                        listener.onSpeakBegin();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onBufferProgress(100, 0, len, null);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onSpeakProgress(100, 0, len);
                    }
                    break;
                default:
                    mCurrent = null;
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                    return;
            }
            main().post(this);
        }
    }
}
