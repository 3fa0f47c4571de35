/*
 * Turns connectivity broadcasts into JavaScript events named "NetworkOpen" or "NetworkClose", with
 * no payload. The React instance manager passed in at construction supplies the current JavaScript
 * context at send time.
 */
package com.talleno.propertycloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 网络监听广播，用于监听网络变化，
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkReceiver.class.getSimpleName();

    private ReactInstanceManager mReactInstanceManager;

    public NetworkReceiver(ReactInstanceManager reactInstanceManager) {
        this.mReactInstanceManager = reactInstanceManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "监听到网络变化");
        // Without network info in the intent, nothing is sent.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            // A connected, available network of another type, such as ethernet, sends no event;
            // any state other than connected sends "NetworkClose".
            if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    Log.i(TAG, "网络连接上");
                    nativeSendMsg("NetworkOpen");
                }
            } else {
                Log.i(TAG, "网络断开");
                nativeSendMsg("NetworkClose");
            }
        }
    }


    /**
     * Drops the event silently when there is no manager or no React context yet, for example
     * before JavaScript has loaded.
     */
    private void nativeSendMsg(String action) {
        if (mReactInstanceManager != null) {
            //这里接收到原生的消息后，通知给JS
            ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(action, null);
            }
        }
    }
}
