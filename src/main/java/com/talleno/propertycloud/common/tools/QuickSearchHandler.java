/*
 * Throttles searches so that only the newest queued task runs and runs start at least 500 ms
 * apart. addTask pushes a task and calls notifyHasTask, which pops the top task, drops the rest,
 * stamps the task's request time and calls progress. The task must later call notifyProgressEnd.
 * Its result reaches refreshUI on the main thread only if no newer request has started, and
 * dispatch then checks again for queued work. setSearchComplete(true) stops both dispatch and
 * result delivery.
 */
package com.talleno.propertycloud.common.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.Stack;

/**
 * 快速搜索辅助类
 * 只执行最新的搜索任务，并限制请求间隔
 */
public class QuickSearchHandler {

    public Stack<SearchTask> mTaskStack = new Stack<>();
    private Object mLock = new Object();
    private long mLastRequestTime = 0;
    private final int REQUEST_PERIOD = 500;
    private boolean isSearchComplete = false;

    private Handler mHandler;

    public QuickSearchHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 取出最新的任务执行，丢弃其余任务；距上次请求不足间隔时延后重试
     */
    private void notifyHasTask() {
        SearchTask task;
        synchronized (mLock) {
            if (isSearchComplete) return;

            if (mTaskStack.size() == 0) {
                return;
            }
            // Inside the window the check is retried a full 500 ms later on the main-thread
            // Handler. For example, a task added 200 ms after the last request is checked again at
            // 700 ms.
            if (System.currentTimeMillis() - mLastRequestTime < REQUEST_PERIOD) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyHasTask();
                    }
                }, REQUEST_PERIOD);
                return;
            }
            task = mTaskStack.pop();
            mTaskStack.clear();
            mLastRequestTime = System.currentTimeMillis();
            task.mRequestTime = mLastRequestTime;
        }
        task.mUtil = this;
        task.progress();
    }

    /**
     * 任务结束时调用，过期的结果会被忽略
     */
    public void notifyHashTaskEnd(final SearchTask task, final Object obj, final long time) {
        synchronized (mLock) {
            // A result stamped before the latest request time is stale and is dropped, so an
            // earlier slow search cannot overwrite a newer one.
            if (time < mLastRequestTime || isSearchComplete) return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                task.refreshUI(obj);
                notifyHasTask();
            }
        });
    }


    public void setSearchComplete(boolean isSearchComplete) {
        this.isSearchComplete = isSearchComplete;
    }

    public void addTask(SearchTask task) {
        synchronized (mLock) {
            mTaskStack.add(task);
        }
        notifyHasTask();
    }

    public static abstract class SearchTask<T> {
        private QuickSearchHandler mUtil;
        private long mRequestTime;

        /**
         * 建议在此时开启线程
         * <p/>
         * 完成后需要调用 notifyProgressEnd
         */
        public abstract void progress();

        /**
         * 在主线程刷新界面
         */
        public abstract void refreshUI(T data);

        /**
         * 结束时必须调用
         */
        protected final void notifyProgressEnd(T data) {
            mUtil.notifyHashTaskEnd(this, data, mRequestTime);
        }
    }
}
