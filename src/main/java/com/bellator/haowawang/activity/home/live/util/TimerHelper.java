/*
 * Runs a callback repeatedly, either on the main thread through a Handler or on a single
 * background thread through a ScheduledExecutorService. The choice is fixed by the Type passed to
 * the constructor. A null Type gets the Empty delegate, whose calls all do nothing. TimerHelper
 * forwards each call to the delegate and drops null callbacks. The callback should be registered
 * before start: SyncThread captures it when scheduling, while UIThread reads it on every tick.
 */
package com.bellator.haowawang.activity.home.live.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerHelper {

    private TimerDelegate mTimer;

    public enum Type {
        UI, SYNC
    }

    public TimerHelper(long initialDelay, long delay, Type type) {
        if (Type.UI.equals(type)) {
            mTimer = new UIThread(initialDelay, delay);
        } else if (Type.SYNC.equals(type)) {
            mTimer = new SyncThread(initialDelay, delay);
        } else {
            mTimer = new Empty();
        }
    }

    public void setInitialDelay(long initialDelay) {}

    public void setDelay(long delay) {}

    public void callback(Runnable runnable) {
        if (runnable != null) {
            mTimer.callback(runnable);
        }
    }

    public void pause() {
        mTimer.pause();
    }

    public void resume() {
        mTimer.resume();
    }

    public void start() {
        mTimer.start();
    }

    public void stop() {
        mTimer.stop();
    }

    public boolean isStarted() {
        return mTimer.isStarted();
    }

    private abstract class TimerDelegate {

        abstract void pause();

        abstract void resume();

        abstract void start();

        public boolean isStarted() {
            return false;
        }

        abstract void stop();

        abstract void callback(Runnable runnable);
    }

    private class UIThread extends TimerDelegate {
        long initialDelay, delay;
        Runnable mCallRunnable;
        Handler mHandler;

        public UIThread(long initialDelay, long delay) {
            this.initialDelay = initialDelay;
            this.delay = delay;
        }

        /**
         * Re-posts itself before running the callback, so ticks start roughly delay apart whatever
         * the callback takes. For example, with a delay of 500, the next tick is queued 500 ms
         * after this one begins.
         */
        private Runnable mInnerRunnable = new Runnable() {

            @Override
            public void run() {
                mHandler.postDelayed(mInnerRunnable, delay);
                mCallRunnable.run();
            }
        };

        @Override
        public void pause() {
            mHandler.removeCallbacks(mInnerRunnable);
        }

        @Override
        public void resume() {
            // Posts a tick immediately instead of waiting one delay. Like pause, it needs the
            // handler that start creates.
            mHandler.post(mInnerRunnable);
        }

        @Override
        public void start() {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.postDelayed(mInnerRunnable, initialDelay);
        }

        @Override
        public boolean isStarted() {
            // True once start has created the handler. It stays true after stop, because stop does
            // not clear the handler.
            return mHandler != null;
        }

        @Override
        public void stop() {
            if (mHandler != null && mInnerRunnable != null) {
                mHandler.removeCallbacks(mInnerRunnable);
            }
            mInnerRunnable = null;
            mCallRunnable = null;
        }

        @Override
        void callback(Runnable runnable) {
            mCallRunnable = runnable;
        }
    }

    private class SyncThread extends TimerDelegate {
        long initialDelay, delay;
        boolean isStarted;
        ScheduledExecutorService mExecutorService;
        Runnable mCallRunnable;

        public SyncThread(long initialDelay, long delay) {
            this.initialDelay = initialDelay;
            this.delay = delay;
        }

        @Override
        void pause() {
            if (mExecutorService != null && !mExecutorService.isShutdown()) {
                // shutdownNow interrupts a running callback and drops the schedule. The executor
                // cannot be restarted, so resume builds a new one.
                mExecutorService.shutdownNow();
            }
        }

        @Override
        void resume() {
            // Restarts with no initial delay, so the callback runs at once and then every delay.
            start(0);
        }

        @Override
        void start() {
            start(initialDelay);
            // Set after scheduling and never cleared, so isStarted stays true after pause and
            // stop.
            isStarted = true;
        }

        @Override
        public boolean isStarted() {
            return isStarted;
        }

        @Override
        void stop() {
            if (mExecutorService != null && !mExecutorService.isShutdown()) {
                mExecutorService.shutdown();
            }
            mExecutorService = null;
            mCallRunnable = null;
        }

        @Override
        void callback(Runnable runnable) {
            mCallRunnable = runnable;
        }

        private void start(long initialDelay) {
            // A live executor makes this a no-op, so repeated start or resume calls do not add a
            // second schedule.
            if (mExecutorService == null || mExecutorService.isShutdown()) {
                mExecutorService = Executors
                        .newSingleThreadScheduledExecutor();
                // Fixed delay counts from the end of each run. For example, with initialDelay 1000
                // and delay 500, the first run is at 1 s and each next one starts 500 ms after the
                // previous one finishes.
                mExecutorService.scheduleWithFixedDelay(mCallRunnable, initialDelay, delay,
                        TimeUnit.MILLISECONDS);
            }
        }

    }

    private class Empty extends TimerDelegate {

        @Override
        void pause() {}

        @Override
        void resume() {}

        @Override
        void start() {}

        @Override
        void stop() {}

        @Override
        void callback(Runnable runnable) {}

    }

}
