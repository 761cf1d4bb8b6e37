// Stand-in for the Huawei push agent's PushManager. A token request is recorded locally for the
// application package; nothing goes to the vendor, so no token is issued.
package com.huawei.android.pushagent;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    private static final Set<String> sRequested = new HashSet<>();

    public static synchronized void requestToken(Context context) {
        sRequested.add(context.getPackageName());
    }
}
