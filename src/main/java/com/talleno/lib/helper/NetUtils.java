/*
 * Static helpers that ask the system ConnectivityManager whether the device is currently
 * connected, either over Wi-Fi in particular or over whatever network is active, and log the raw
 * NetworkInfo each time they check.
 */
package com.talleno.lib.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetUtils {

	/**
	 * 判断wifi连接状态
	 *
	 * @param ctx
	 * @return true：已连接 false：未连接
	 */
	public static boolean isWifi(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo(TYPE_WIFI) returns null when the device does not support Wi-Fi, so the
		// null check below must come before isConnected.
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.i("wifidbg3", "wifiNetInfo.isConnected() = " + wifiNetInfo);
		if (wifiNetInfo != null && wifiNetInfo.isConnected()) {

			Log.i("wifidbg3", "wifiNetInfo.isConnected() = " + wifiNetInfo.isConnected());
			return true;

		} else {
			return false;
		}
	}

    /**
     * 判断网络连接状态
     *
     * @param ctx
     * @return true：已连接 false：未连接
     */
    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Log.i("jnet", "network = " + network);

        // A null active network means no connection at all, and the first test then returns false
        // before the later checks run.
        return network != null && network.isAvailable() && network.isConnected();
    }
}
