/*
 * Supplies React Native with a single photo-taking module, made fresh on each call with the given
 * context. No view managers are registered.
 */
package com.talleno.propertycloud.reactnative.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.talleno.propertycloud.reactnative.modules.TakePhotoModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册拍照模块
 */
public class TakePhotoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each React context gets its own module.
        modules.add(new TakePhotoModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
