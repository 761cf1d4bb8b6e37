/*
 * Starts an AsyncTask on a chosen executor: the shared parallel pool, the serial queue, or a
 * cached, fixed or single-thread pool created fresh for each call. A task instance can be started
 * only once, so passing one that already ran throws.
 */
package com.bellator.haowawang.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask 在不同线程池中执行
 */
public class TaskUtils {


    public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task,
                                                                   Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task,
                                                                   boolean serial, Params... params) {
        // When serial is true, the task waits its turn on SERIAL_EXECUTOR and runs one at a time
        // with others; when false, it runs alongside them.
        if (serial)
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static <Params, Progress, Result> void executeCacheAsyncTask(AsyncTask<Params, Progress, Result> task,
                                                                        Params... params) {
        task.executeOnExecutor(Executors.newCachedThreadPool(), params);
    }

    public static <Params, Progress, Result> void executeUlimitAsyncTask(AsyncTask<Params, Progress, Result> task,
                                                                         Params... params) {
        ExecutorService executor = Executors.newFixedThreadPool(Integer.MAX_VALUE);
        task.executeOnExecutor(executor, params);
        // shutdown lets the task already handed over finish, after which the pool's thread ends
        // instead of idling.
        executor.shutdown();
    }

    public static <Params, Progress, Result> void executeSingleAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

}
