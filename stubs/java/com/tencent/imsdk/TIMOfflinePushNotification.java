// Stand-in for the IM cloud SDK's TIMOfflinePushNotification: a push for a message that reached the
// device's user while offline; doNotify posts it in the status bar.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL_ID = "im_offline_push";
    private final String title;
    private final String content;
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;
    private final Uri sound;

    TIMOfflinePushNotification(String title, String content, TIMGroupReceiveMessageOpt opt, Uri sound) {
        this.title = title;
        this.content = content;
        this.groupReceiveMsgOpt = opt;
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** ReceiveAndNotify for one-to-one messages; the member's own option for group messages. */
    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    /** Posts the push as a notification that opens the app's launcher screen. */
    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        if (sound != null) {
            builder.setSound(sound);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(CHANNEL_ID, 1, builder.build());
    }
}
