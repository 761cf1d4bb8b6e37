/*
 * Hands out two process-wide cached thread pools; the second is built with
 * MinPriorityThreadFactory. Each pool is created on first use through a holder class, and class
 * initialization ensures it is built only once. Once shut down they stay shut down, and any later
 * submission is rejected.
 */
package com.bellator.haowawang.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private ThreadPoolUtil() {
    }

    /**
     * 获取共享线程池
     */
    public static ExecutorService getExecutor() {
        return PoolHolder.INSTANCE;
    }

    /**
     * 获取共享的低优先级线程池
     */
    public static ExecutorService getMinExecutor() {
        return MinPoolHolder.MININSTANCE;
    }

    private static class PoolHolder {
        static final ExecutorService INSTANCE = Executors.newCachedThreadPool();
    }


    private static class MinPoolHolder {
        static final ExecutorService MININSTANCE = Executors.newCachedThreadPool(new MinPriorityThreadFactory());
    }


    /**
     * 退出线程池
     */
    public static void shutdownNow() {

        // Touching both holders creates a pool that was never used, only to stop it.
        PoolHolder.INSTANCE.shutdownNow();
        MinPoolHolder.MININSTANCE.shutdownNow();

    }


    /**
     * 退出线程池
     */
    public static void shutdown() {

        PoolHolder.INSTANCE.shutdown();
        MinPoolHolder.MININSTANCE.shutdown();

    }


}
