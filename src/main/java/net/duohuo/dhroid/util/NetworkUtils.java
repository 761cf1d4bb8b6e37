/*
 * Reports whether there is a connected active network. It answers false when no application is
 * registered yet or when there is no connectivity service.
 */
package net.duohuo.dhroid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.duohuo.dhroid.ioc.Ioc;

/**
 * 网络状态。
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络；Dhroid.init 之前返回 false
     */
    public static boolean isNetworkAvailable() {
        Context app = Ioc.getApplication();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means there is no network at all.
        return info != null && info.isConnected();
    }
}
