package com.bellator.haowawang.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏消息
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "haowawang_notify";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context mContext;
    private final int mNotificationId;
    private final NotificationManager mNotificationManager;

    public NotifyUtil(Context context, int notificationId) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mNotificationId = notificationId;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 单行文本的普通通知
     *
     * @param pendingIntent 点击后的跳转
     * @param smallIcon     小图标
     * @param ticker        状态栏滚动提示
     * @param sound         是否响铃
     * @param vibrate       是否振动
     * @param lights        是否闪灯
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker,
                                       String title, String content, boolean sound, boolean vibrate,
                                       boolean lights) {
        if (mNotificationManager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults);
        mNotificationManager.notify(mNotificationId, builder.build());
    }

    /**
     * 清除本应用的全部通知
     */
    public void clear() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }
}
