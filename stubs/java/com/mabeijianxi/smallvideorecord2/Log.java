// Stand-in for the small-video recorder's Log: debug logging, printed while the recorder was
// initialised in debug mode (JianXiCamera.initialize).
package com.mabeijianxi.smallvideorecord2;

public class Log {

    public static void d(String tag, String msg) {
        if (JianXiCamera.isDebug()) {
            android.util.Log.d(tag, msg);
        }
    }
}
