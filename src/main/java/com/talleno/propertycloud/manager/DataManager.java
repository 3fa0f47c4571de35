/*
 * Keeps the logged-in User and current Unit in memory, backed by ACache for serialized objects and
 * the private "property30" SharedPreferences file for simple values. Getters fill the in-memory
 * fields lazily from the cache on first use; saveUserInfo writes memory, cache and the last
 * id/account preferences together and, when the user has a unit, broadcasts a local update.
 * clearUserInfo drops both layers and stops LinphoneService if it is running.
 */
package com.talleno.propertycloud.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.talleno.lib.helper.ACache;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.visual.ServiceManager;
import com.talleno.visalintercom.LinphoneService;

/**
 * 数据管理员，保存用户、单元信息及偏好设置
 */
public class DataManager {

    private Context mContext;
    private User mCurUserInfo;
    private ACache mACache;
    private Unit mLocationInstance;

    private final SharedPreferences mPref;

    public DataManager(Context context) {
        this.mContext = context;
        mPref = context.getSharedPreferences("property30", Context.MODE_PRIVATE);
        mACache = ACache.get(context);
    }

    public void saveUnitInfo(Unit unitInfo) {

        this.mLocationInstance = unitInfo;

        User userInfo = getUserInfo();
        if (userInfo != null) {
            // Reference comparison: a different Unit object, even with equal fields, is stored on
            // the user and persisted through saveUserInfo, which broadcasts when the unit is
            // non-null; passing null clears the user's unit and persists that without a broadcast.
            if (unitInfo != userInfo.getUnitModel()) {
                userInfo.setUnitModel(unitInfo);
                saveUserInfo(userInfo);

            } else {
                // For the same object only the user's nature is refreshed in memory; nothing is
                // written to the cache. With no logged-in user, only mLocationInstance changes.
                if (unitInfo != null) {
                    userInfo.setNature(unitInfo.getNature());
                }
            }
        }
    }

    public Unit getCurUnitInfo() {
        if (mLocationInstance != null) {
            return mLocationInstance;
        }
        User userInfo = getUserInfo();
        // Lookup order is the in-memory field, then the user's unit, then the separate
        // "pref_atzone_info" cache entry; a null result is not remembered, so the next call
        // searches again.
        this.mLocationInstance = userInfo == null ? null : userInfo.getUnitModel();
        if (mLocationInstance == null) {
            mLocationInstance = (Unit) mACache.getAsObject("pref_atzone_info");
        }
        return mLocationInstance;
    }

    public String getUnitId() {
        Unit atzoneInfo = getCurUnitInfo();
        // Returns an empty string, not null, when no unit is found; getUserId below returns null
        // instead.
        return atzoneInfo == null ? "" : atzoneInfo.getId();
    }

    public String getUnitName() {
        Unit atzoneInfo = getCurUnitInfo();
        return atzoneInfo == null ? "" : atzoneInfo.getName();
    }

    /**
     * Removes both cache keys and the in-memory unit so getCurUnitInfo cannot fall back to a stale
     * unit.
     */
    public void clearUserInfo() {
        mCurUserInfo = null;
        mLocationInstance = null;
        mACache.remove("pref_user_info30");
        mACache.remove("pref_atzone_info");
        // The intercom service is stopped only when Utils.isRunningService reports it running.
        if (Utils.isRunningService(App.getAppContext(), LinphoneService.class)) {
            Log.i("cgj", "cgj onAccountUnvaliable stopLinServer in");
            ServiceManager.stopLinServer(App.getAppContext());
            Log.i("cgj", "cgj onAccountUnvaliable stopLinServer out");

        }

    }

    public void saveUserInfo(User user, boolean isExitOtherBundle) {

        if (user != null) {
            mCurUserInfo = user;
            mACache.put("pref_user_info30", user);
            setPrefEntry("pref_last_userid", user.getUserId());
            setPrefEntry("pref_last_username", user.getUserAccount());

            // The broadcast goes out only when the user has a unit; sendBroadcastSync runs
            // receivers before returning, and since mCurUserInfo and the cache are already
            // updated, receivers reading this manager see the new user.
            if (user.getUnitModel() != null) {
                Intent intent = new Intent(
                  "com.talleno.propertycloudy.update.userInfo");
                intent.putExtra("isExitOtherBundle", isExitOtherBundle);
                LocalBroadcastManager.getInstance(mContext)
                  .sendBroadcastSync(intent);
            }

        } else {
            // A null user acts as logout, clearing memory and both cache entries.
            clearUserInfo();
        }

    }

    //保存用户登陆信息
    public void saveUserInfo(User user) {
        if (user != null) {
            mCurUserInfo = user;
            mACache.put("pref_user_info30", user);
            setPrefEntry("pref_last_userid", user.getUserId());
            setPrefEntry("pref_last_username", user.getUserAccount());

            if (user.getUnitModel() != null) {
                Intent intent = new Intent(
                  "com.talleno.propertycloudy.update.userInfo");
                LocalBroadcastManager.getInstance(mContext)
                  .sendBroadcastSync(intent);
            }

        } else {
            clearUserInfo();
        }

    }

    public String getUserId() {
        User user = getUserInfo();
        if (user != null) {
            // getUserInfo has just loaded mCurUserInfo, so this reads the same object as user.
            return mCurUserInfo.getUserId();
        }
        return null;
    }

    public String getLastAccount() {
        return getPrefEntry("pref_last_username");
    }

    public boolean isAnchorPoint() {
        // True only when the stored int is exactly 1; a missing key defaults to 0 and gives false.
        return getIntegerPre("anchor_point", 0) == 1 ? true : false;
    }

    public String getLastUserId() {
        return getPrefEntry("pref_last_userid");
    }

    public User getUserInfo() {
        if (mCurUserInfo == null) {
            // While the cache holds no user, every call repeats this lookup.
            mCurUserInfo = (User) mACache.getAsObject("pref_user_info30");
        }
        return mCurUserInfo;
    }

    public String getUserInfoJsonStr() {
        if (mCurUserInfo == null) {
            mCurUserInfo = (User) mACache.getAsObject("pref_user_info30");
            if (mCurUserInfo != null) {
                if (mCurUserInfo.getUnitModel() == null) {
                    // The unit is attached to the in-memory user before serializing, but this
                    // change is not written back to the cache.
                    mCurUserInfo.setUnitModel(getCurUnitInfo());
                }
            }

        }
        if (mCurUserInfo != null) {
            if (mCurUserInfo.getUnitModel() == null) {
                mCurUserInfo.setUnitModel(getCurUnitInfo());
            }
        }

        // A fresh default Gson is used, so unlike ProviderModule.provideGson it escapes HTML
        // characters. Returns an empty string when nobody is logged in.
        return mCurUserInfo != null ? new Gson().toJson(mCurUserInfo) : "";
    }

    public boolean isLogin() {
        User user = getUserInfo();
        return user != null ? true : false;
    }

    public String getToken() {
        User user = getUserInfo();
        return user != null ? user.getToken() : null;
    }

    public String getBindPhone() {
        User user = getUserInfo();
        return user != null ? user.getBindPhone() : null;
    }

    public String getUserAccount() {
        User user = getUserInfo();
        return user != null ? mCurUserInfo.getUserAccount() : null;
    }

    public void setPrefGesturePassword(String value) {
        mPref.edit().putString("gesture_password", value).apply();
    }

    // 巡检数据
    public String getCheckTaskList() {
        return mPref.getString("check_task_list", "");
    }

    public String getCheckPointList() {
        return mPref.getString("check_point_list", "");
    }


    public String getCheckConditionList() {
        return mPref.getString("check_condition_list", "");
    }

    public void setPrefEntry(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void setPrefBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public String getPrefEntry(String key) {
        // Missing keys read as an empty string rather than null.
        return mPref.getString(key, "");
    }


    public void setCommentSet(boolean isCommentSet) {
        setPrefBoolean("set_comment", isCommentSet);
    }

    public void setTaskSet(boolean isTaskSet) {
        setPrefBoolean("set_task", isTaskSet);
    }

    public void setMsgSet(boolean isMsgSet) {
        setPrefBoolean("set_msg", isMsgSet);
    }
    public void setIntegerPre(String key, int value) {
        // commit writes synchronously, so the value is on disk when this returns; the other
        // setters use apply, which writes in the background.
        mPref.edit().putInt(key, value).commit();
    }

    public int getIntegerPre(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void saveNativePermission(String value) {
        mPref.edit().putString("native_permission", value).apply();
    }

    public String getNativePermission() {
        return mPref.getString("native_permission", "");
    }

}
