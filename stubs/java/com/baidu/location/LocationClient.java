// Stand-in for the Baidu location SDK's LocationClient. The device has no position of its own
// here: a client reports nothing until a run hands the stand-in a location with
// LocationClient.giveLocation(latitude, longitude, address). From then on every started client
// reports it to its listeners (on the main thread) when it starts, when asked with
// requestLocation(), and at once when a run gives a new location. clearLocation() takes it away
// again. The address is reported only when the client's option asks for it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> sStarted = new ArrayList<>();
    private static BDLocation sGiven;

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    /** For a run: the location the device is at from now on. Started clients report it. */
    public static void giveLocation(double latitude, double longitude, String address) {
        List<LocationClient> started;
        synchronized (LocationClient.class) {
            sGiven = new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, address);
            started = new ArrayList<>(sStarted);
        }
        for (LocationClient client : started) {
            client.report();
        }
    }

    /** For a run: the device has no location any more; clients report nothing. */
    public static synchronized void clearLocation() {
        sGiven = null;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (mStarted) {
                return;
            }
            mStarted = true;
            sStarted.add(this);
        }
        report();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            mStarted = false;
            sStarted.remove(this);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks for a report; returns 0 when the client takes the request, 1 when it isn't started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation given;
                synchronized (LocationClient.class) {
                    given = sGiven;
                    if (!mStarted || given == null) {
                        return;
                    }
                }
                BDLocation location = mOption.mIsNeedAddress ? given
                        : new BDLocation(given.getLocType(), given.getLatitude(), given.getLongitude(), null);
                List<BDAbstractLocationListener> listeners;
                synchronized (mListeners) {
                    listeners = new ArrayList<>(mListeners);
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
