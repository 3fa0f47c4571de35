/*
 * Creates a root view in onCreate that runs the component named by the subclass. It forwards
 * resume, pause, destroy, activity results and back presses to the instance manager shared through
 * the Application. A back press goes to React first, and React calls invokeDefaultOnBackPressed
 * when JavaScript does not handle it.
 */
package com.talleno.propertycloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Activity that shows one React Native component of the app's React host, started with the
 * subclass's launch options, and passes lifecycle, back and results on to React Native.
 */
public abstract class ReactBaseActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /**
     * Created in onCreate and unmounted in onDestroy.
     */
    private ReactRootView mReactRootView;

    protected abstract String getMainComponentName();

    /**
     * Read once in onCreate, as the component's initial properties.
     */
    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactInstanceManager getReactInstanceManager() {
        // The Application must implement ReactApplication, or this cast throws ClassCastException.
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        // The manager, name and options are read once here, so later changes to getLaunchOptions
        // have no effect on a running component.
        mReactRootView.startReactApplication(getReactInstanceManager(), getMainComponentName(), getLaunchOptions());
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity as the back handler, so React can call invokeDefaultOnBackPressed.
        getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unmounts the component started in onCreate before the host is told this activity is
        // gone.
        mReactRootView.unmountReactApplication();
        getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so native modules waiting on a result started from this activity receive it.
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called here; the normal back handling happens only through
        // invokeDefaultOnBackPressed.
        getReactInstanceManager().onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Runs Activity's own back handling, which by default finishes the activity.
        super.onBackPressed();
    }
}
