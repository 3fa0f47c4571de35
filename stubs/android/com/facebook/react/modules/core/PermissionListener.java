// Stand-in for React Native's PermissionListener (com.facebook.react.modules.core): receives a
// permission result; returns true when it has handled it and may be dropped.
package com.facebook.react.modules.core;

public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
