/*
 * Starts one React Native component for the round-check pages and hands it startup properties
 * built from stored session data and intent extras. onCreate injects DataManager and reads the
 * "keyPage" extra before the base class starts, and getLaunchOptions uses both to pick the page
 * and fill the Bundle. For the sign-in page, putSignExtra works out a sign-in mode from the cached
 * task list and checks camera, location and Bluetooth state before the page may open. Permission
 * requests from the React side go through requestPermissions, and their results reach the stored
 * listener on the next onResume.
 */
package com.talleno.propertycloud.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.CheckTaskItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RoundCheckActivity extends ReactBaseActivity implements PermissionAwareActivity {
    @Inject
    DataManager mDataManager;

    /**
     * Holds a permission result until it can be delivered: onRequestPermissionsResult sets it, and
     * onResume runs and clears it.
     */
    @Nullable
    private Callback mPermissionsCallback;
    /**
     * The listener from the last requestPermissions call; it is kept until it reports that it
     * handled a result.
     */
    @Nullable
    private PermissionListener mPermissionListener;
    /**
     * Replaced in onCreate by the intent extra, which may be null; empty and null both select the
     * default "roundCheck" page.
     */
    private String keyPage = "";

    @Override
    protected String getMainComponentName() {
        // Every page uses this one component; the "keyPage" property decides which page it shows.
        return "CommunityProperty";

    }

    @Nullable
    @Override
    protected Bundle getLaunchOptions() {
        //打开加载框
        ProgressDlgHelper.openDialog(App.sInstance.getCurActivity());
        Bundle initialProperties = new Bundle();
        //把需要传的参数放到Bundle里面去
        initialProperties.putString("token", mDataManager.getToken());
        initialProperties.putString("unitId", mDataManager.getUnitId());
        initialProperties.putString("userId", mDataManager.getUserId());
        // Paging starts at page 1 with 5 items per page, whatever the page type.
        initialProperties.putInt("pageNo", 1);
        initialProperties.putInt("pageSize", 5);
        //通过判断keyPage的值，加载rn里面不同的页面
        if (TextUtils.isEmpty(keyPage)) {
            initialProperties.putString("keyPage", "roundCheck");
        } else {
            initialProperties.putString("keyPage", keyPage);

            switch (keyPage) {
                case "roundCheckSign": { //任务签到
                    // When putSignExtra returns false the activity is finished, but the Bundle is
                    // still filled and returned with what was set so far, including signType.
                    boolean canJump = putSignExtra(initialProperties);
                    if (!canJump)
                        finish();
                }
                break;
                case "roundCheckDetail": { //任务详情
                    // Null if the intent has no "missionId"; it is passed on unchanged.
                    String missionId = getIntent().getStringExtra("missionId");
                    initialProperties.putString("missionId", missionId);
                }
                break;
                case "roundCheckApply": { //任务申请
                    String type = getIntent().getStringExtra("type");
                    initialProperties.putString("pageType", type);
                    // The page name is fixed to "投诉" (complaint), whatever the "type" extra holds.
                    initialProperties.putString("pageName", "投诉");
                }
                break;
            }
        }

        // Runs after the switch, so on the sign-in page the string list stored here replaces the
        // JSON "funcArr" string that putSignExtra wrote under the same key.
        addPermissionList(initialProperties);
        return initialProperties;
    }

    // 签到数据处理
    private boolean putSignExtra(final Bundle initialProperties) {

        // Returns true when the sign-in page may open. Only mode 1 and mode 2 are checked: a
        // missing permission starts a request and returns false, and so does a Bluetooth adapter
        // that is absent or switched off.
        String roundCheckTaskJsonStr = mDataManager.getCheckTaskList();
        Gson gson = new GsonBuilder().create();
        // Parsing happens before the empty check, and the parsed object is read only in the
        // non-empty branch.
        CheckTaskItem taskBean = gson.fromJson(roundCheckTaskJsonStr, CheckTaskItem.class);
        if (TextUtils.isEmpty(roundCheckTaskJsonStr)) {
            initialProperties.putInt("signType", -1);
        } else {
            boolean isRFID = false; //使用RFID签到
            boolean isBlueTooth = false; //使用蓝牙签到

            List<CheckTaskItem.ListBean> list = taskBean.getList();
            // Items whose signType is 1 set the RFID flag and items with 2 set the Bluetooth flag;
            // any other value sets neither.
            for (CheckTaskItem.ListBean item : list) {
                int type = item.getSignType();
                if (type == 1) { //使用RFID签到
                    isRFID = true;
                }
                if (type == 2) { //使用蓝牙签到
                    isBlueTooth = true;
                }
            }
            // Example: item types [1, 1] give 1, [1, 2] give 3, [2] gives 2, and [0] gives -1, as
            // does an empty task string.
            int type = -1;
            if (isRFID && isBlueTooth) {
                type = 3;
            } else {
                if (isRFID && !isBlueTooth)
                    type = 1;
                if (!isRFID && isBlueTooth)
                    type = 2;
            }

            initialProperties.putInt("signType", type);

            // Mode 3 and mode -1 skip every permission and Bluetooth check.
            if (type == 1) { //使用RFID签到
                String[] permissions = {Manifest.permission.CAMERA};
                if (!Utils.hasPermission(this, permissions)) {
                    Toast.makeText(RoundCheckActivity.this, "请打开相机相关权限", Toast.LENGTH_SHORT).show();
                    Utils.requestPermission(this, 12121, permissions);
                    return false;
                }
            }
            if (type == 2) { //使用蓝牙签到
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                if (!Utils.hasPermission(this, permissions)) {
                    Toast.makeText(RoundCheckActivity.this, "请打开手机蓝牙相关权限", Toast.LENGTH_SHORT).show();
                    Utils.requestPermission(this, 1212, permissions);
                    return false;
                }

                // Checked only once the location permissions are granted; getDefaultAdapter
                // returns null on devices without Bluetooth.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {//如果 BT 不可用就不执行代码
                    Toast.makeText(RoundCheckActivity.this, "请打开手机蓝牙", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // Reached on every path that returns true, including signType -1, so the task, point and
        // condition JSON strings are passed in each of those cases.
        Gson gsonArr = new GsonBuilder().create();
        String jsonParam = gsonArr.toJson(getFuncList());
        initialProperties.putString("funcArr", jsonParam);

        initialProperties.putString("roundCheckTaskJsonStr", roundCheckTaskJsonStr);
        String roundCheckPointJsonStr = mDataManager.getCheckPointList();
        initialProperties.putString("roundCheckPointJsonStr", roundCheckPointJsonStr);
        String roundCheckPointStatusJsonStr = mDataManager.getCheckConditionList();
        initialProperties.putString("roundCheckPointStatusJsonStr", roundCheckPointStatusJsonStr);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection and reading keyPage come before super.onCreate, so mDataManager and keyPage
        // are set before the base class's startup code runs.
        App.getInjectGraph().inject(this);
        keyPage = getIntent().getStringExtra("keyPage");
        super.onCreate(savedInstanceState);
    }

    //把相关权限添加到集合里面
    private void addPermissionList(final Bundle initialProperties) {
        // Stored as a string list, unlike the JSON string form that putSignExtra writes.
        initialProperties.putStringArrayList("funcArr", getFuncList());
    }

    @NonNull
    private ArrayList<String> getFuncList() {
        // Fixed feature codes sent to the React page; the same two entries on every call.
        ArrayList<String> funcList = new ArrayList<>();
        funcList.add("patrol_sign_up"); //任务签到
        funcList.add("patrol_assign"); //任务分配
        return funcList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delivers a result that arrived while the activity was paused, once, then clears it so a
        // later resume does not repeat it.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @android.support.annotation.NonNull final String[] permissions,
            @android.support.annotation.NonNull final int[] grantResults) {
        // The result is not delivered here; it is wrapped and held until onResume. Only the latest
        // result is kept, because a second call replaces the callback.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(final Object... args) {
                // The listener stays registered if it returns false, so it can still receive a
                // later result.
                if (mPermissionListener != null &&
                        mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    @Override
    public void requestPermissions(
            final String[] permissions, final int requestCode, final PermissionListener listener) {
        // When Utils.isVersionM returns false, the listener is not stored and no request is made,
        // so the caller gets no result.
        if (Utils.isVersionM()) {
            // 如果当前版本大于6.0
            mPermissionListener = listener;
            // This calls the two-argument Activity method, not this three-argument overload, so
            // there is no recursion.
            requestPermissions(permissions, requestCode);
        }
    }

}
