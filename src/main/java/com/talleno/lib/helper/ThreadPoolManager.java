/*
 * Lazily created process-wide singleton around a cached thread pool, which starts a new thread
 * when no idle one is free and reuses idle ones; start only hands the job over and returns at
 * once.
 */
package com.talleno.lib.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide pool that runs short background jobs.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    public void start(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
