// Stand-in for the small-video recorder's DeviceUtils: facts about the host device.
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {

    /** True on a ZTE device (by manufacturer or model name). */
    public static boolean isZte() {
        return contains(Build.MANUFACTURER, "zte") || contains(Build.MODEL, "zte");
    }

    private static boolean contains(String s, String part) {
        return s != null && s.toLowerCase(java.util.Locale.ROOT).contains(part);
    }
}
