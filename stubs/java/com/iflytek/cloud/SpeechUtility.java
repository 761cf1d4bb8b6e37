// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK-wide set-up. It keeps the
// "key=value,key=value" parameters it was created with (such as the appid); nothing is loaded
// and nothing is checked with the vendor.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<>();

    private SpeechUtility(Context context, String params) {
        mContext = context == null ? null : context.getApplicationContext();
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    mParams.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(context, params);
        return sUtility;
    }
}
