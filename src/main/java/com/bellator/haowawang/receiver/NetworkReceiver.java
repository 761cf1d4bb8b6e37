/*
 * Reacts to connectivity-change broadcasts, but only when a user object is stored in preferences.
 * It first logs the active network type through isConnected, then checks the wifi and mobile
 * states. With neither connected, it zeroes Config.NEED_CHECK_NET and clears the static
 * BooleanConfig flags for the WorkMan connection, its login and XMPP. With either connected, it
 * opens the WorkMan long connection unless the user is an admin or the build variant excludes it.
 */
package com.bellator.haowawang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.event.login.CheckLanEvent;
import com.bellator.haowawang.service.WorkManUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;

/**
 * 说明: 广播接收网络变化状态，网络连接成功后建立长连接<br>
 */
public class NetworkReceiver extends BroadcastReceiver {
    private String tag = "NetworkReceiver";
    private Handler handler = new Handler();
    private CheckLanEvent event;
    /**
     * Re-read from preferences on every broadcast, so it only reflects the most recent call.
     */
    private UserInfo mUserInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(tag, "onReceive:" + intent.getAction());
        // A null context skips all work, since reading preferences and system services both need
        // it.
        if (context != null) {
            final String action = intent.getAction();
            // Only a non-null stored user object lets the rest run, so no connection work happens
            // without a saved login.
            mUserInfo = (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");
            if (mUserInfo != null) {
                // Only connectivity changes are handled; calling equalsIgnoreCase on the constant
                // means a null action simply fails the test.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                    // The returned state is discarded; this call only serves to log the classified
                    // network type.
                    isConnected(context);
                    // Each state stays null when its NetworkInfo is missing, and the check below
                    // treats null as not connected.
                    NetworkInfo.State wifiState = null;
                    NetworkInfo.State mobileState = null;
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mNetworkInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mNetworkInfoWifi != null) {
                        wifiState = mNetworkInfoWifi.getState();
                    }
                    if (mNetworkInfoMobile != null) {
                        mobileState = mNetworkInfoMobile.getState();
                    }
                    // Counts as offline unless wifi or mobile is exactly CONNECTED; for example,
                    // wifi CONNECTING with no mobile info still takes this branch.
                    if (NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                        LogUtil.d(tag, "手机没有任何的网络");
                        // These static flags are written here so other code reading them sees the
                        // long connection, its login and XMPP as down.
                        Config.NEED_CHECK_NET = 0;
                        BooleanConfig.isWorkManConnected = false;
                        BooleanConfig.isWorkManLogin = false;
                        BooleanConfig.isXmppOnline = false;
                    } else {
                        // Every connected broadcast reaches this branch, so switching between
                        // networks can lead to several connect attempts.
                        LogUtil.d(tag, "网络连接成功 网络切换多次调用");

                        if (BooleanConfig.isAdmin(context)) {
                            // 管理员无需启动长连接
                        } else {
                            LogUtil.d(tag, "检测");
                            // The windows variant connects only when WorkMan support is flagged,
                            // the HaoDianBao variant skips connecting here, and every other
                            // non-admin case connects unconditionally.
                            if (BooleanConfig.isWindows(context)) {//判断是否windows
                                if (BooleanConfig.isWorkManSupport(context)) {
                                    WorkManUtil.getInstance(context).workmanConnect();//建立长连接
                                }
                            } else if (BooleanConfig.isHaoDianBao(context)) {
                                // 不在此处建立连接
                            } else {
                                WorkManUtil.getInstance(context).workmanConnect();//建立长连接
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Classifies the active network. It returns NET_NO when there is no active network or it is
     * neither connected nor connecting, and NET_WIFI for wifi. For mobile, the subtype maps to
     * NET_2G, NET_3G or NET_4G (LTE only). Other subtypes, and transport types other than wifi and
     * mobile, give NET_UNKNOWN. For example, an active mobile network with subtype HSPAP yields
     * NET_3G. The result is logged before returning.
     */
    public NetReceiver.NetState isConnected(Context context) {
        NetReceiver.NetState stateCode = NetReceiver.NetState.NET_NO;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null, which the check below maps to NET_NO.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    stateCode = NetReceiver.NetState.NET_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            stateCode = NetReceiver.NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            stateCode = NetReceiver.NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            stateCode = NetReceiver.NetState.NET_4G;
                            break;
                        default:
                            stateCode = NetReceiver.NetState.NET_UNKNOWN;
                            break;
                    }
                    break;
                default:
                    stateCode = NetReceiver.NetState.NET_UNKNOWN;
                    break;
            }
        }
        LogUtil.d(tag, "stateCode:" + stateCode);
        return stateCode;
    }

}
