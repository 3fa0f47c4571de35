/*
 * A single static check of the active network that uses ConnectivityManager.
 */
package com.talleno.visalintercom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 可视对讲网络状态工具
 */
public class NetUtils {

    /**
     * 当前活动网络是否为wifi
     *
     * @return true：wifi已连接 false：非wifi或无网络
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, so this returns false while another network type is the
        // active one.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
