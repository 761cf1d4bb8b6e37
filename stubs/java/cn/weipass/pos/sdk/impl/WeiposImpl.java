// Stand-in for the WeiPOS terminal SDK's WeiposImpl: the terminal's entry point. init() binds it
// to the app (told through onInitOk on the main thread) and destroy() releases it (onDestroy).
// While bound, a notification goes to the app's notification manager and the business service
// invoker (see TerminalBizService) is offered; unbound, notifications are dropped and no service
// is offered. Device info is the host device's own (JSON with "model" and "en", the serial).
package cn.weipass.pos.sdk.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import cn.weipass.pos.sdk.BizServiceInvoker;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl {

    private static final WeiposImpl sInstance = new WeiposImpl();

    private Context mContext;
    private Weipos.OnInitListener mInitListener;
    private TerminalBizService mBizService;

    private WeiposImpl() {
    }

    public static WeiposImpl as() {
        return sInstance;
    }

    public synchronized void init(Context context, final Weipos.OnInitListener listener) {
        mContext = context.getApplicationContext();
        mInitListener = listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitOk();
                }
            });
        }
    }

    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("en", Build.SERIAL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }

    public void notify(int id, Notification notification) {
        Context context;
        synchronized (this) {
            context = mContext;
        }
        if (context == null || notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    /** Returns the service of that type, or null when unbound or the terminal offers none. */
    public synchronized Object getService(Class<?> type) {
        if (mContext == null || type != BizServiceInvoker.class) {
            return null;
        }
        if (mBizService == null) {
            mBizService = new TerminalBizService();
        }
        return mBizService;
    }

    public void destroy() {
        Weipos.OnInitListener listener;
        synchronized (this) {
            listener = mInitListener;
            mContext = null;
            mInitListener = null;
            mBizService = null;
        }
        if (listener != null) {
            listener.onDestroy();
        }
    }
}
