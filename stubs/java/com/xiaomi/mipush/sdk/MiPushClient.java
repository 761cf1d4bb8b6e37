// Stand-in for the Xiaomi push SDK's MiPushClient. Registration is kept locally (the app id and
// key it was given, per application package); nothing goes to the vendor and no push message
// ever arrives, so the client has posted no notifications that clearing could remove.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MiPushClient {

    private static final Map<String, String[]> sRegistered = new HashMap<>();

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        sRegistered.put(context.getPackageName(), new String[]{appId, appKey});
    }

    /** Clears the notifications this client posted: none, as no push message arrives here. */
    public static void clearNotification(Context context) {
    }
}
