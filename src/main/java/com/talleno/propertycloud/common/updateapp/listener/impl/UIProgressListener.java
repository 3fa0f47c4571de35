/*
 * Moves ProgressListener callbacks from the reading thread to the main thread by posting Runnables
 * to a main-looper Handler. The first onProgress call posts onUIStart before its onUIProgress, and
 * a call with done set posts onUIFinish after it. Since one Handler posts them in order, the UI
 * sees start, then the progress calls, then finish. mStarted is kept per instance, so reusing an
 * instance gives no second onUIStart.
 */
package com.talleno.propertycloud.common.updateapp.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.talleno.propertycloud.common.updateapp.listener.ProgressListener;

/**
 * 在主线程回调的下载进度监听：开始时回调一次 onUIStart，每次读取回调 onUIProgress，读取完毕回调 onUIFinish
 */
public abstract class UIProgressListener implements ProgressListener {

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * calls onProgress.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only onProgress touches this flag, on the reading thread; the flag is never reset.
     */
    private boolean mStarted = false;

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The final parameters are captured, so each posted Runnable reports the
                    // numbers from its own call, not later ones.
                    onUIStart(bytesRead, contentLength, done);
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(bytesRead, contentLength, done);
            }
        });
        if (done) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onUIFinish(bytesRead, contentLength, done);
                }
            });
        }
    }

    /**
     * 主线程中的进度回调
     */
    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    /**
     * 主线程中的开始下载回调
     */
    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    /**
     * 主线程中的下载完成回调
     */
    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
