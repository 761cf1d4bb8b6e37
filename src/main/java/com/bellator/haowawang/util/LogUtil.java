package com.bellator.haowawang.util;

import android.util.Log;

/**
 * 日志工具：统一输出调试与错误日志
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 输出异常信息及堆栈
     */
    public static void e(String tag, Throwable tr) {
        Log.e(tag, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
    }
}
