package com.bellator.haowawang.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellator.haowawang.OrderApplication;

/**
 * Toast工具：可在任意线程调用，提示总在主线程显示
 */
public class ToastUtil {

    private static Handler sMainHandler;

    private ToastUtil() {
    }

    /**
     * 使用应用的Context显示提示
     */
    public static void showToast(String msg) {
        showToast(OrderApplication.getContext(), msg);
    }

    public static void showToast(Context context, int resId) {
        Context ctx = context != null ? context : OrderApplication.getContext();
        if (ctx == null) {
            return;
        }
        showToast(ctx, ctx.getString(resId));
    }

    public static void showToast(Context context, final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context ctx = context != null ? context : OrderApplication.getContext();
        if (ctx == null) {
            return;
        }
        final Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            synchronized (ToastUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
