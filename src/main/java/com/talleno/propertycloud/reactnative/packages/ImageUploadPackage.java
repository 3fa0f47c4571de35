/*
 * Supplies React Native with a single image-upload module, built fresh on each call with the given
 * context. The package declares no view managers.
 */
package com.talleno.propertycloud.reactnative.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.talleno.propertycloud.reactnative.modules.ImageUpload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册图片上传模块
 */
public class ImageUploadPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call makes a new module bound to this context.
        modules.add(new ImageUpload(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
