/*
 * Registers with React Native as "NavigationManager" and forwards bundle navigation (start, back,
 * tab bar visibility, passing info between bundles) to the TallenoMultiManager singleton, which
 * does nothing if no callback has been set. startNativeComponent instead launches an activity in
 * this app by intent action, copying simple option values into extras.
 */
package com.talleno.propertycloud.reactnative.modules;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.talleno.propertycloud.App;

public class MultiModule extends ReactContextBaseJavaModule {

  private static final String TAG = MultiModule.class.getSimpleName();

  private static MultiModule instance;

  public MultiModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Every construction overwrites the static instance, so it always points to the most recently
    // created module.
    instance = this;
  }

  @Override
  public String getName() {
    return "NavigationManager";
  }

  @ReactMethod
  public void startComponent(String appKey, String filepath, String cmpKey, ReadableMap options) {
    // The bundle extension is appended here: filepath "home/index" is forwarded as
    // "home/index.bundle".
    String fn = filepath + ".bundle";
    TallenoMultiManager.getInstance().startComponent(appKey, fn, cmpKey, options);
  }

  @ReactMethod
  public void startNativeComponent(String action, ReadableMap options) {
    final Intent intent = new Intent(action);
    if (options != null) {
      ReadableMapKeySetIterator iter = options.keySetIterator();
      // Only numbers, strings and booleans become extras; maps, arrays and nulls are skipped.
      // Numbers go through getInt, so they arrive as int extras.
      while (iter.hasNextKey()) {
        String key = iter.nextKey();
        ReadableType type = options.getType(key);
        switch (type) {
          case Number:
            intent.putExtra(key, options.getInt(key));
            break;
          case String:
            intent.putExtra(key, options.getString(key));
            break;
          case Boolean:
            intent.putExtra(key, options.getBoolean(key));
            break;
          default:
            break;
        }
      }
    }
    Application application = App.getApplication();
    // Setting the package limits the implicit intent to activities of this app.
    intent.setPackage(application.getPackageName());
    // The activity is started from the Application context, which needs FLAG_ACTIVITY_NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    application.startActivity(intent);
  }

  /**
   * A Java-side entry point for the same back navigation, with no options.
   */
  public void backLastBundle() {
    TallenoMultiManager.getInstance().backLastBundle(null);
  }

  /**
   * The only bridge method of this name (the bridge refuses two), so JS passes its options or null.
   */
  @ReactMethod
  public void backLastBundle(ReadableMap options) {
    TallenoMultiManager.getInstance().backLastBundle(options);
  }

  @ReactMethod
  public void showTabbar(boolean isShow) {
    TallenoMultiManager.getInstance().showTabBar(isShow);
  }

  @ReactMethod
  public void bundleTransmitInfo(String appKey, String action, ReadableMap options) {
    TallenoMultiManager.getInstance().bundleTransmitInfo(appKey, action, options);
  }
}
