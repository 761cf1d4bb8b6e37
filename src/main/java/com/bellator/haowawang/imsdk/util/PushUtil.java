package com.bellator.haowawang.imsdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.AppStart;
import com.bellator.haowawang.imsdk.event.MessageEvent;
import com.bellator.haowawang.imsdk.model.CustomMessage;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.model.Message;
import com.bellator.haowawang.imsdk.model.MessageFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * 应用在后台时，把收到的新消息显示在通知栏（同一条通知，累计条数）
 */
public class PushUtil implements Observer {
    private static final int PUSH_ID = 1;
    private static final String CHANNEL_ID = "im_message";
    private static PushUtil instance;
    private int pushNum = 0;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    private void pushNotify(TIMMessage msg) {
        // 自己发的、前台时收到的、系统消息不通知
        if (msg == null || msg.isSelf() || Foreground.get().isForeground()) {
            return;
        }
        TIMConversation conversation = msg.getConversation();
        if (conversation == null || conversation.getType() == TIMConversationType.System) {
            return;
        }
        // 设置了"接收但不提醒"的群不通知
        if (conversation.getType() == TIMConversationType.Group
                && GroupInfo.getInstance().getMessageOpt(conversation.getPeer()) != TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        if (message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.TYPING) {
            return;
        }
        String senderStr = message.getSenderName();
        String contentStr = message.getSummary();
        Context context = OrderApplication.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, AppStart.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        pushNum++;
        builder.setContentTitle(senderStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setTicker(senderStr + ":" + contentStr)
                .setNumber(pushNum)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.haowawang_logo1);
        nm.notify(PUSH_ID, builder.build());
    }

    /**
     * 清除通知栏的消息通知和累计条数
     */
    public void reset() {
        pushNum = 0;
        NotificationManager nm = (NotificationManager) OrderApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(PUSH_ID);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            pushNotify((TIMMessage) data);
        }
    }
}
