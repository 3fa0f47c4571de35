/*
 * Groups static helpers for sending the user to the login screen, for runtime permission lists,
 * and for JPush alias and tag setup. initJPush reads the login state from DataManager. When logged
 * in, it sets the alias from the user token and a single tag from the unit id, then calls
 * JPushInterface.init. When logged out, it passes null to both, which deletes the alias and clears
 * the tags. Each permission getter builds a new array on every call.
 */
package com.talleno.propertycloud.common.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talleno.lib.helper.ThreadPoolManager;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送配置、帮助类
 *
 */
public class OEHelper {
    /**
     * 未登录时跳转到登录页
     */
    public static synchronized void enterLoginPage(Context context) {
        Log.d("OEHelper", "enterLoginPage 跳去启动页");
        DataManager manager = ProviderModule.getDataManager(context);
        // Only the logged-out branch acts. LoginActivity.isStart stops the login screen from being
        // opened twice, and request code 10011 lets HomeActivity.sInstance receive the result, so
        // sInstance must be set before this runs.
        if (manager.isLogin()) {
        } else {//没有登陆状态
            if (!LoginActivity.isStart) {
                LoginActivity.isStart = true;
                Intent intent = new Intent(HomeActivity.sInstance, LoginActivity.class);
                HomeActivity.sInstance.startActivityForResult(intent, 10011);
            }
        }
    }

    public static String[] getBaseAppPermission() {
        ArrayList<String> res = new ArrayList<>();
        res.add(Manifest.permission.ACCESS_NETWORK_STATE);
        res.add(Manifest.permission.ACCESS_WIFI_STATE);
        //文件管理器权限
        res.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        res.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        res.add(Manifest.permission.READ_PHONE_STATE);
        res.add(Manifest.permission.CAMERA);
        res.add(Manifest.permission.ACCESS_COARSE_LOCATION);//定位权限
        res.add(Manifest.permission.ACCESS_FINE_LOCATION);
        res.add(Manifest.permission.CHANGE_WIFI_STATE);
        res.add(Manifest.permission.RECORD_AUDIO);//录音权限
        res.add(Manifest.permission.WAKE_LOCK);
        res.add(Manifest.permission.READ_CONTACTS);//读取联系人权限
        res.add(Manifest.permission.WRITE_CONTACTS);//写入联系人权限
        return res.toArray(new String[res.size()]);
    }

    public static String[] getCameraPermission() {
        ArrayList<String> res = new ArrayList<>();
        res.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        res.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        res.add(Manifest.permission.CAMERA);
        return res.toArray(new String[res.size()]);
    }

    /**
     * A subset of the base list: it leaves out the network state, Wi-Fi state, external-storage
     * read and contacts permissions.
     */
    public static String[] getTalkBackAppPermission() {
        ArrayList<String> res = new ArrayList<>();
        res.add(Manifest.permission.ACCESS_COARSE_LOCATION);//定位权限
        res.add(Manifest.permission.ACCESS_FINE_LOCATION);
        res.add(Manifest.permission.READ_PHONE_STATE);
        res.add(Manifest.permission.CAMERA);
        res.add(Manifest.permission.CHANGE_WIFI_STATE);
        res.add(Manifest.permission.RECORD_AUDIO);//录音权限
        res.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        res.add(Manifest.permission.WAKE_LOCK);
        return res.toArray(new String[res.size()]);
    }

    /**
     * The JPush call runs on ThreadPoolManager, not on the caller's thread. A null or empty xid
     * deletes the alias instead of setting it, and both calls pass sequence number 1.
     */
    public static void setAlias(final Context context, final String xid) {
        Log.d("JPushInterface", " setAlias xid empty: " + TextUtils.isEmpty(xid));
        ThreadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(xid)) {
                    JPushInterface.deleteAlias(context, 1);
                } else {
                    JPushInterface.setAlias(context.getApplicationContext(), 1, xid);
                }
            }
        });
    }

    /**
     * An empty set clears all tags with sequence 2. Otherwise the set replaces the tags through
     * the callback API, whose result is only logged. tags must not be null.
     */
    public static void configJPushTags(Context context, Set<String> tags) {
        if (tags.isEmpty()) {
            JPushInterface.cleanTags(context, 2);
        } else {
            JPushInterface.setTags(context, tags, new TagAliasCallback() {
                @Override
                public void gotResult(int respCode, String s, Set<String> set) {
                    Log.i("Jpush", "tag = %d" + respCode);
                }
            });
        }
    }

    /**
     * A null or empty unitId gives an empty set, so configJPushTags clears every tag instead of
     * setting one.
     */
    public static void setUnitTag(Context context, String unitId) {
        Set<String> tags = new HashSet<>();
        if (!TextUtils.isEmpty(unitId)) {
            tags.add(unitId);
        }
        configJPushTags(context, tags);
    }

    /**
     * 为 Alias和tag赋值
     */
    public static void initJPush(final Context mContext) {
        DataManager dataManager = ProviderModule.getDataManager(mContext);
        if (dataManager.isLogin()) {
            String xid = dataManager.getUserInfo().getToken();
            String unitId = dataManager.getUnitId();
            setAlias(mContext, xid);
            setUnitTag(mContext, unitId);
            Log.i("haha", "init JPush " + unitId);
            // init runs only on the logged-in path, after the alias and tag work has been started.
            JPushInterface.init(mContext);
        } else {
            setAlias(mContext, null);
            setUnitTag(mContext, null);
        }
    }
}
