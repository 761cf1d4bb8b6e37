package com.bellator.haowawang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * 应用版本与设备基带版本
 */
public class MiscUtils {

    private static final String TAG = "MiscUtils";

    private MiscUtils() {
    }

    /**
     * 应用的versionName，取不到时返回空串
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersion:" + e.getMessage());
            return "";
        }
    }

    /**
     * 基带版本（系统属性gsm.version.baseband），取不到时返回空串
     */
    public static String getBaseband_Ver() {
        String version = "";
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method get = cl.getMethod("get", String.class, String.class);
            Object result = get.invoke(null, "gsm.version.baseband", "");
            if (result != null) {
                version = (String) result;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getBaseband_Ver:" + e.getMessage());
        }
        return version;
    }
}
