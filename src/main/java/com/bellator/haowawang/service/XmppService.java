/*
 * Sticky service with no binding that, on each start, logs out any earlier ConnectionManager and
 * logs in a new one. The manager is kept in a static field, so it outlives a single service
 * instance. On destroy, the service logs out and calls ServerPingWithAlarmManager.onDestroy.
 */
package com.bellator.haowawang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bellator.haowawang.smack.ConnectionManager;

import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;

public class XmppService extends Service {

    private static ConnectionManager connectionManager1 = null;
    private static ConnectionManager connectionManager2 = null;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.i("XmppService", "xmpp服务启动了-->");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("XmppService", "xmpp onStartCommand-->");
        // Logging out first keeps repeated start requests from leaving an older session logged in.
        if (connectionManager2 != null) {
            connectionManager2.logout();
        }
        connectionManager2 = new ConnectionManager(this, "im-service.example");
        connectionManager2.smackLogin();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("XmppService", "xmpp服务停止了onDestroy-->");
        super.onDestroy();
        connectionManager2.logout();
        ServerPingWithAlarmManager.onDestroy();
    }

}
