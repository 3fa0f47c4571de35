// Stand-in for React Native's ReactApplication (com.facebook.react): the Application that owns a
// ReactNativeHost. No JavaScript runs in this stand-in.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
