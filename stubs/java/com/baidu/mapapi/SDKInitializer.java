// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context the map
// and search stand-ins run in. No key is checked with the vendor and nothing is loaded.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
