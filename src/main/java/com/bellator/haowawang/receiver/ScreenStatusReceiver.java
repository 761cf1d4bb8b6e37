/*
 * On a screen-on broadcast, logs the event and calls ping on the WorkManUtil instance. A
 * screen-off broadcast is only logged, and a null intent or any other action does nothing.
 */
package com.bellator.haowawang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellator.haowawang.service.WorkManUtil;
import com.bellator.haowawang.util.LogUtil;

/**
 * 锁屏唤醒广播监听
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    /**
     * Actions are compared with equals on these strings, so a null action matches neither.
     */
    String SCREEN_ON = "android.intent.action.SCREEN_ON";
    String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    String TAG = "ScreenStatusReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (SCREEN_ON.equals(intent.getAction())) {
                LogUtil.e(TAG, SCREEN_ON);
                WorkManUtil.getInstance(context).ping();
            } else if (SCREEN_OFF.equals(intent.getAction())) {
                LogUtil.e(TAG, SCREEN_OFF);
            }
        }
    }


}
