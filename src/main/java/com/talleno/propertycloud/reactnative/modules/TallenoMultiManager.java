/*
 * Holds one process-wide ProcessCallback and relays navigation requests from MultiModule to it.
 * getInstance creates the singleton lazily with double-checked locking over a volatile field. Each
 * relay method drops the call silently while no callback is set. setCallback replaces any earlier
 * callback, and passing null turns relaying off.
 */
package com.talleno.propertycloud.reactnative.modules;

import com.facebook.react.bridge.ReadableMap;

public class TallenoMultiManager {
  private static volatile TallenoMultiManager instance;

  /**
   * Only one receiver exists at a time; a second setCallback discards the first.
   */
  private ProcessCallback callback;

  private TallenoMultiManager() {

  }

  public static TallenoMultiManager getInstance() {
    if (instance == null) {
      synchronized (TallenoMultiManager.class) {
        // The second check stops two threads that both saw null from creating two instances;
        // volatile makes the finished object visible to the other thread.
        if (instance == null) {
          instance = new TallenoMultiManager();
        }
      }
    }
    return instance;
  }

  public void startComponent(String appKey, String filepath, String cmpKey, ReadableMap options) {
    if (callback != null) {
      callback.onJSStart(appKey, filepath, cmpKey, options);
    }
  }

  public void backLastBundle(ReadableMap options) {
    if (callback != null) {
      callback.backLastBundle(options);
    }
  }

  public void bundleTransmitInfo(String appKey, String action, ReadableMap options){
    if (callback != null) {
      callback.bundleTransmitInfo(appKey, action, options);
    }
  }

  public void showTabBar(boolean isShow) {
    if (callback != null) {
      callback.showTabBar(isShow);
    }
  }

  public void setCallback(ProcessCallback callback) {
    this.callback = callback;
  }

  /**
   * Implemented by whatever hosts the bundles; its four methods mirror the relay methods above one
   * to one.
   */
  public interface ProcessCallback {

    void onJSStart(String appKey, String filepath, String cmpKey, ReadableMap options);

    void backLastBundle(ReadableMap options);

    void bundleTransmitInfo(String appKey, String action, ReadableMap options);

    void showTabBar(boolean isShow);
  }
}
