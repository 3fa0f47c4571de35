/*
 * Creates the linphone core when the service is created and registers a listener that reacts only
 * to incoming calls. It accepts each such call and opens the screen chosen from the caller's
 * account name. The static instance and isReady tell other code whether the core can be used, and
 * onDestroy undoes the setup in reverse order.
 */
package com.talleno.visalintercom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * 可视对讲后台服务：创建 linphone 核心，来电时接通并打开来电页面
 * （门口机 → WyInCallActivity，可开门；室内机等其他账号 → WyInDoorCallActivity）
 */
public class LinphoneService extends Service {

    private static final String TAG = "LinphoneService";
    /**
     * 来电页面在应用中，按类名打开
     */
    private static final String IN_CALL_ACTIVITY = "com.talleno.propertycloud.visual.WyInCallActivity";
    private static final String IN_DOOR_CALL_ACTIVITY = "com.talleno.propertycloud.visual.WyInDoorCallActivity";

    /**
     * Set at the end of onCreate and cleared at the start of onDestroy.
     */
    private static LinphoneService instance;

    private LinphoneCoreListenerBase mListener;

    /**
     * 服务已创建且 linphone 核心可用
     */
    public static boolean isReady() {
        return instance != null && LinphoneManager.isInstanciated();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "LinphoneService onCreate");
        // The core must exist before getLc is called below.
        LinphoneManager.createAndStart(this);
        mListener = new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                Log.i(TAG, "callState state:" + state + " message:" + message);
                if (state == LinphoneCall.State.IncomingReceived) {
                    onIncomingReceived(lc, call);
                }
            }
        };
        LinphoneManager.getLc().addListener(mListener);
        // Set last, so isReady stays false while setup is running.
        instance = this;
    }

    /**
     * 来电：接通媒体（来电页面静音、关闭扬声器，点“接听”后才开启），再按对方账号打开来电页面。
     * 门口机账号为 "小区_小区_楼栋_单元" 四段；室内机账号后面还有房号（如 "1001_0001_01_02_0301"），
     * 11 位账号（手机）没有楼栋信息。
     */
    private void onIncomingReceived(LinphoneCore lc, LinphoneCall call) {
        try {
            // If accepting the call fails, no screen opens and the error is only logged.
            lc.acceptCall(call);
        } catch (LinphoneCoreException e) {
            Log.e(TAG, "acceptCall failed", e);
            return;
        }
        String userName = call.getRemoteAddress().getUserName();
        Log.i(TAG, "incoming call from:" + userName);
        Intent intent = new Intent();
        // For example, "1001_0001_01_02" splits into 4 parts and opens the door-unit screen;
        // "1001_0001_01_02_0301" splits into 5 parts, and an 11-digit phone number or a null name
        // also goes to the other screen.
        if (userName != null && userName.split("_").length == 4) {
            intent.setClassName(this, IN_CALL_ACTIVITY);
        } else {
            intent.setClassName(this, IN_DOOR_CALL_ACTIVITY);
        }
        // Starting an activity from a Service context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "LinphoneService onDestroy");
        instance = null;
        // May be null if the manager was already torn down, in which case there is no listener to
        // remove.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }
        // The manager is destroyed only after the listener has been removed.
        LinphoneManager.destroy();
        super.onDestroy();
    }
}
