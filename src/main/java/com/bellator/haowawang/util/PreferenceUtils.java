package com.bellator.haowawang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences工具：基本类型及可序列化对象的读写
 */
public class PreferenceUtils {

    private static final String TAG = "PreferenceUtils";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setSettingLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * 保存对象（须实现Serializable），以Base64字符串存放在key下
     */
    public static void saveObject(Context context, Object object, String key) {
        if (object == null) {
            deleteObject(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            String value = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            prefs(context).edit().putString(key, value).apply();
        } catch (Exception e) {
            LogUtil.e(TAG, "saveObject " + key + ":" + e.getMessage());
        }
    }

    /**
     * 读取saveObject保存的对象，没有保存或无法还原时返回null
     */
    public static Object readObject(Context context, String key, String defaultValue) {
        String value = prefs(context).getString(key, defaultValue);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            LogUtil.e(TAG, "readObject " + key + ":" + e.getMessage());
            return null;
        }
    }

    public static void deleteObject(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
