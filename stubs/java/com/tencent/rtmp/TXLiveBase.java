// Stand-in for the live-streaming SDK's TXLiveBase: global log switches. The stand-in's pushers
// and players write their state changes to logcat (tag "TXLive") while the console is enabled
// and the level lets info messages through (0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5 none).
package com.tencent.rtmp;

import android.util.Log;

public class TXLiveBase {

    private static final int LEVEL_INFO = 2;

    private static boolean sConsoleEnabled;
    private static int sLogLevel = LEVEL_INFO;

    public static void setConsoleEnabled(boolean enabled) {
        sConsoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    static void log(String msg) {
        if (sConsoleEnabled && sLogLevel <= LEVEL_INFO) {
            Log.i("TXLive", msg);
        }
    }
}
