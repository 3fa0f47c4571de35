// Stand-in for Facebook's SoLoader (com.facebook.soloader), which loads React Native's native
// libraries. On the JVM (Robolectric) those libraries cannot load and no JavaScript runs, so init
// does nothing.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
    }
}
