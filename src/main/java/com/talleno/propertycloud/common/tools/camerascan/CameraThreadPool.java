/*
 * Runs the camera screen's background work on one shared cached thread pool, which creates threads
 * as tasks arrive and reuses idle ones.
 */
package com.talleno.propertycloud.common.tools.camerascan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拍照页面的后台线程池（解码、写文件）
 */
public class CameraThreadPool {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
