// Stand-in for React Native's ActivityEventListener (com.facebook.react.bridge): told of activity
// results the host forwards through ReactInstanceManager.onActivityResult.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
