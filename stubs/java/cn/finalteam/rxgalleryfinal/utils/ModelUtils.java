/*
 * Stand-in for RxGalleryFinal's ModelUtils (not served): the library's debug switch; with it on
 * the gallery logs what it does.
 */
package cn.finalteam.rxgalleryfinal.utils;

import android.util.Log;

public class ModelUtils {

    private static final String TAG = "RxGalleryFinal";
    private static boolean debugModel;

    public static void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    public static void logDebug(String msg) {
        if (debugModel) {
            Log.d(TAG, msg);
        }
    }
}
