// Stand-in for the IM cloud transport's MsfSdkUtils: tells whether the code runs in the app's main
// process (the one named after the package).
package com.tencent.qalsdk.sdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MsfSdkUtils {

    /** True when this process is named after the package, or when the system lists no process for it. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
