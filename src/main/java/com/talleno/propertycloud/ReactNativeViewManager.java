/*
 * Process-wide registry of ReactInstanceManager objects, keyed by appKey and bundle name joined
 * with a slash.
 */
package com.talleno.propertycloud;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 appKey 和 bundle 名保存首页创建的各个ReactInstanceManager
 */
public class ReactNativeViewManager {
    private static final ReactNativeViewManager sInstance = new ReactNativeViewManager();
    private final Map<String, ReactInstanceManager> mManagers = new HashMap<>();

    public static ReactNativeViewManager getInstance() {
        return sInstance;
    }

    public void putKey(String appKey, String bundleName, ReactInstanceManager manager) {
        // A second put with the same pair replaces the first manager.
        mManagers.put(appKey + "/" + bundleName, manager);
    }

    /**
     * Returns null for a pair that was never stored.
     */
    public ReactInstanceManager getKey(String appKey, String bundleName) {
        return mManagers.get(appKey + "/" + bundleName);
    }
}
