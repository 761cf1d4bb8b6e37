/*
 * Receiver whose onReceive is empty, so every broadcast delivered to it is ignored.
 */
package com.bellator.haowawang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
