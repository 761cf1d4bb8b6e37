/*
 * Android service that, on each start request, sends one ping through the shared AndroidClient and
 * returns START_STICKY, so the system recreates it after killing it; it offers no binding.
 */
package com.bellator.haowawang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.util.LogUtil;

public class AndroidPingService extends Service {
    private String tag = "PingService";
    private OrderApplication applicaiton;
    private AndroidClient mAndroidClient;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(tag, "PingService onCreate");
        applicaiton = (OrderApplication) getApplication();
        // Passes the application context, which AndroidClient keeps only if this call creates the
        // singleton.
        mAndroidClient = AndroidClient.getAndroidClient(applicaiton);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(tag, "PingService onStartCommand");
        mAndroidClient.ping();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "PingService onDestroy");
    }
}
