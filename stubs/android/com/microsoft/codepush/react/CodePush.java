// Stand-in for react-native-code-push's CodePush (com.microsoft.codepush.react): the package that
// downloads JS bundle updates and tells the host which bundle to load. There is no CodePush server
// here, so no update is ever installed: the bundle is always the one shipped in the app's assets,
// and the package adds no modules (its modules serve JavaScript only).
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    /**
     * The arguments are ignored here, while the library keeps the deployment key to fetch updates.
     */
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    /** The installed update's bundle if there were one; otherwise the bundle in the assets. */
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
