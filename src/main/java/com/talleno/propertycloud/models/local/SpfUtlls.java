/*
 * Keeps two unfinished-upload counters in DataManager preferences through static getters and
 * setters. They share one lazily built instance that receives DataManager by injection. Every
 * setter writes the count first and then sends a local broadcast, so listeners reading the
 * preference see the new value.
 */
package com.talleno.propertycloud.models.local;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talleno.propertycloud.App;
import com.talleno.propertycloud.manager.DataManager;

/**
 * 未完成上传任务数量（巡检、抄表），保存在 DataManager 的偏好设置中。
 * Setting a count tells HomeActivity, which passes "unfinishedTaskNumberChanged" on to JS.
 */
public class SpfUtlls {

    private static final String KEY_UNFINISH_ROUND_CHECK = "unfinish_upload_round_check_count";
    private static final String KEY_UNFINISH_METER_READING = "unfinish_upload_meter_reading_count";
    private static final String ACTION_UNFINISH_UPLOAD_COUNT = "com.talleno.propertycloudy.update.unfinish.upload.count";

    /**
     * This instance is created on first use by get(), not at class load.
     */
    private static SpfUtlls sInstance;

    /**
     * mDataManager is package-visible because SpfUtlls_MembersInjector writes it directly.
     */
    DataManager mDataManager;

    private SpfUtlls() {
        // Injection runs in the constructor, so the static methods below need App's graph to exist
        // before the first call.
        App.getInjectGraph().inject(this);
    }

    private static SpfUtlls get() {
        if (sInstance == null) {
            sInstance = new SpfUtlls();
        }
        return sInstance;
    }

    public static int getUnFinishUploadRoundCheckCount() {
        // The value is 0 when the count has never been stored.
        return get().mDataManager.getIntegerPre(KEY_UNFINISH_ROUND_CHECK, 0);
    }

    public static void setUnFinishUploadRoundCheckCount(int count) {
        get().mDataManager.setIntegerPre(KEY_UNFINISH_ROUND_CHECK, count);
        // The broadcast is sent only after the write, so a receiver that reads the count sees the
        // new value. It is sent even when the count did not change.
        notifyCountChanged();
    }

    public static int getUnFinishUploadMeterReadingCount() {
        return get().mDataManager.getIntegerPre(KEY_UNFINISH_METER_READING, 0);
    }

    public static void setUnFinishUploadMeterReadingCount(int count) {
        get().mDataManager.setIntegerPre(KEY_UNFINISH_METER_READING, count);
        // The broadcast action is the same for both counters, so a receiver cannot tell which one
        // changed.
        notifyCountChanged();
    }

    // 未完成任务数量刷新通知
    private static void notifyCountChanged() {
        // LocalBroadcastManager delivers only within this process, so other apps never receive
        // this intent.
        LocalBroadcastManager.getInstance(App.getAppContext())
                .sendBroadcast(new Intent(ACTION_UNFINISH_UPLOAD_COUNT));
    }
}
