// Stand-in for React Native's PermissionAwareActivity (com.facebook.react.modules.core): an
// activity that requests runtime permissions on behalf of React Native and reports the result to
// a PermissionListener.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
