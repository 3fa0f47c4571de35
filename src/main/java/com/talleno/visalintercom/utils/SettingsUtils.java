/*
 * Wraps a private SharedPreferences file with static string getters and setters. A missing key
 * reads as "", except the business host, which falls back to a string resource.
 */
package com.talleno.visalintercom.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talleno.propertycloud.R;

/**
 * 可视对讲配置（小区、SIP服务器、账号），保存在 "visualintercom" 配置文件中
 */
public class SettingsUtils {

    private static final String PREF_NAME = "visualintercom";
    private static final String KEY_UNIT_ID = "unit_id";
    private static final String KEY_BUSINESS_HOST = "business_host";
    private static final String KEY_SIP_SERVER = "sip_server";
    private static final String KEY_SIP_SERVER_PORT = "sip_server_port";
    private static final String KEY_SIP_TYPE = "sip_type";
    private static final String KEY_PROP_ACCOUNT_ID = "prop_account_id";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Returns "" rather than null, so callers check isEmpty.
        return getPref(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        getPref(context).edit().putString(key, value).commit();
    }

    public static void setUnitId(Context context, String unitId) {
        put(context, KEY_UNIT_ID, unitId);
    }

    public static String getUnitId(Context context) {
        return get(context, KEY_UNIT_ID);
    }

    /**
     * 业务服务地址（不带结尾斜杠），默认取社区云服务地址
     */
    public static String getBusinessHost(Context context) {
        // The default is used only when the key is absent; a stored "" comes back as "".
        return getPref(context).getString(KEY_BUSINESS_HOST,
                context.getString(R.string.pref_default_host_propertycloud_cloud_api));
    }

    public static void setSipServer(Context context, String sipServer) {
        put(context, KEY_SIP_SERVER, sipServer);
    }

    public static String getSipServer(Context context) {
        return get(context, KEY_SIP_SERVER);
    }

    public static void setSipServerPort(Context context, String port) {
        // The port is stored as text, so callers parse it themselves.
        put(context, KEY_SIP_SERVER_PORT, port);
    }

    public static String getSipServerPort(Context context) {
        return get(context, KEY_SIP_SERVER_PORT);
    }

    public static void setSipType(Context context, String sipType) {
        put(context, KEY_SIP_TYPE, sipType);
    }

    public static String getSipType(Context context) {
        return get(context, KEY_SIP_TYPE);
    }

    public static void setPropAccuntId(Context context, String accountId) {
        put(context, KEY_PROP_ACCOUNT_ID, accountId);
    }
}
