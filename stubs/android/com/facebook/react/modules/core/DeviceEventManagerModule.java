// Stand-in for React Native's DeviceEventManagerModule (com.facebook.react.modules.core): only its
// JS module RCTDeviceEventEmitter, through which Java sends named events to JS listeners. No
// JavaScript runs: ReactContext.getJSModule writes each emit to android.util.Log
// (tag "RCTDeviceEventEmitter", message "<eventName> <data as JSON text>").
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
