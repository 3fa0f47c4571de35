/*
 * Supplies React Native with three native modules, each built with the given context, and no view
 * managers. A new list and new module instances are made on every call, so no module is shared
 * between React contexts.
 */
package com.talleno.propertycloud.reactnative.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;
import com.talleno.propertycloud.reactnative.modules.NetworkManager;
import com.talleno.propertycloud.reactnative.modules.BLECentralManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册原生模块：AppReactModule、NetworkManager、BLECentralManager
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppReactModule(reactContext));
        modules.add(new NetworkManager(reactContext));
        modules.add(new BLECentralManager(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable empty list, because this package adds no native views.
        return Collections.emptyList();
    }
}
