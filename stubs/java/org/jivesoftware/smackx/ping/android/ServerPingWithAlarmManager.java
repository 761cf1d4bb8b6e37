/*
 * Stand-in for Smack's ServerPingWithAlarmManager (smack-android-extensions 4.1+, which does not
 * link against the smack-core 4.0.7 the app uses): while onCreate(context) is in force an
 * AlarmManager alarm goes off every 30 minutes and each enabled connection that is connected and
 * logged in sends an XMPP ping (urn:xmpp:ping) to its server on a worker thread, so an idle
 * connection stays alive and a dead one shows up.
 */
package org.jivesoftware.smackx.ping.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ServerPingWithAlarmManager {

    private static final String TAG = "ServerPingWithAlarm";
    private static final String PING_ALARM_ACTION = "org.igniterealtime.smackx.ping.ACTION";
    private static final long PING_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;
    private static final long PING_TIMEOUT = 10000;

    private static final Map<XMPPConnection, ServerPingWithAlarmManager> INSTANCES = new WeakHashMap<>();

    private static Context sContext;
    private static AlarmManager sAlarmManager;
    private static PendingIntent sPendingIntent;

    private final XMPPConnection connection;
    private boolean enabled = true;

    private ServerPingWithAlarmManager(XMPPConnection connection) {
        this.connection = connection;
    }

    public static synchronized ServerPingWithAlarmManager getInstanceFor(XMPPConnection connection) {
        ServerPingWithAlarmManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ServerPingWithAlarmManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Starts the alarm; call from the service that owns the connections. */
    public static synchronized void onCreate(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter(PING_ALARM_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(ALARM_RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(ALARM_RECEIVER, filter);
        }
        sAlarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(PING_ALARM_ACTION).setPackage(sContext.getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        sPendingIntent = PendingIntent.getBroadcast(sContext, 0, intent, flags);
        sAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + PING_INTERVAL, PING_INTERVAL, sPendingIntent);
    }

    /** Stops the alarm. */
    public static synchronized void onDestroy() {
        if (sContext == null) {
            return;
        }
        try {
            sContext.unregisterReceiver(ALARM_RECEIVER);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver was not registered", e);
        }
        if (sAlarmManager != null && sPendingIntent != null) {
            sAlarmManager.cancel(sPendingIntent);
        }
        sContext = null;
        sAlarmManager = null;
        sPendingIntent = null;
    }

    private static final BroadcastReceiver ALARM_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final List<ServerPingWithAlarmManager> managers;
            synchronized (ServerPingWithAlarmManager.class) {
                managers = new ArrayList<>(INSTANCES.values());
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (ServerPingWithAlarmManager manager : managers) {
                        manager.pingIfEnabled();
                    }
                }
            }, "ServerPing").start();
        }
    };

    private void pingIfEnabled() {
        synchronized (this) {
            if (!enabled) {
                return;
            }
        }
        if (!connection.isConnected() || !connection.isAuthenticated()) {
            return;
        }
        IQ ping = new IQ() {
            @Override
            public CharSequence getChildElementXML() {
                return "<ping xmlns='urn:xmpp:ping'/>";
            }
        };
        ping.setType(IQ.Type.GET);
        ping.setTo(connection.getServiceName());
        try {
            // This stub sends its own ping IQ and only logs a missing or failed answer, whereas
            // the library's alarm goes through PingManager.pingServerIfNecessary, which tells the
            // connection's ping-failed listeners when the server does not answer.
            PacketCollector collector = connection.createPacketCollectorAndSend(ping);
            try {
                collector.nextResultOrThrow(PING_TIMEOUT);
                Log.d(TAG, "server ping answered by " + connection.getServiceName());
            } finally {
                collector.cancel();
            }
        } catch (Exception e) {
            Log.w(TAG, "server ping failed for " + connection.getServiceName(), e);
        }
    }
}
