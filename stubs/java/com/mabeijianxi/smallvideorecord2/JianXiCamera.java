// Stand-in for the small-video recorder's JianXiCamera: recorder-wide settings (where videos
// are kept, debug mode and log path). Nothing native is loaded.
package com.mabeijianxi.smallvideorecord2;

public class JianXiCamera {

    private static String sVideoCachePath;
    private static boolean sDebug;
    private static String sLogPath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static void initialize(boolean isDebug, String logPath) {
        sDebug = isDebug;
        sLogPath = logPath;
    }

    static String getVideoCachePath() {
        return sVideoCachePath;
    }

    static boolean isDebug() {
        return sDebug;
    }
}
