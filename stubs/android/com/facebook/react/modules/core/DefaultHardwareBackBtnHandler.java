// Stand-in for React Native's DefaultHardwareBackBtnHandler (com.facebook.react.modules.core): the
// host's own back handling, run when JS does not handle a back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
