/*
 * Hosts the main React Native screen under a native four-tab bar and acts as the bridge between
 * native events and JS. onCreate checks the stored login state and routes to login or city
 * selection. It then builds the React instance for index.android.bundle and mounts it into
 * main_rn, and registers local and system receivers. Tab clicks, local broadcasts and push
 * notifications become RCTDeviceEventEmitter events through nativeSendMsg. TallenoMultiManager
 * callbacks swap the content view between panel and other bundles' root views, tracked in
 * currentView. onCreate must run before onResume and onPause, which dereference
 * mReactInstanceManager without a null check.
 */
package com.talleno.propertycloud;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.apis.AnchorPointService;
import com.talleno.propertycloud.apis.PositionService;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.common.updateapp.AppUpdateHelper;
import com.talleno.propertycloud.manager.BleManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.BleBeaconBean;
import com.talleno.propertycloud.models.request.PositionReportBean;
import com.talleno.propertycloud.reactnative.modules.TallenoMultiManager;
import com.talleno.propertycloud.receiver.NetworkReceiver;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.talleno.propertycloud.ui.activity.LoginActivity;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.visual.ServiceManager;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import rx.functions.Action1;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, DefaultHardwareBackBtnHandler, PermissionAwareActivity, TallenoMultiManager.ProcessCallback {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no HomeActivity is between
     * those two calls.
     */
    public static HomeActivity sInstance = null;

    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    /**
     * Either panel or the ReactRootView of a bundle opened by onJSStart; backLastBundle,
     * bundleTransmitInfo and InnerReceiver branch on which one it is.
     */
    View currentView;
    String currentJs = "";

    ViewGroup panel;
    ViewGroup subpanel;
    ViewGroup main_rn;
    private TextView tv_home;
    private TextView tv_location;
    private TextView tv_like;
    private TextView tv_person;
    private ImageView tv_add;

    private Handler mHandler;
    private boolean mIsShowTab = true;
    /**
     * Time and press count of the back-key double-press-to-leave logic in onBackPressed; both
     * start at zero.
     */
    long mLastBackPressTime = 0;
    int mBackPressClickCount = 0;
    private Dialog mSplashDialog;
    /**
     * True until onStart and again after onStop, so a notification broadcast arriving while the
     * screen is not visible is routed through TransparentActivity instead of straight to JS.
     */
    private boolean isInBackground = true;
    @Inject
    DataManager mDataManager;
    InnerReceiver mInnerReceiver;
    private BleManager mBleManager;
    PositionService posService;
    AnchorPointService service;
    /**
     * Reports a position for whatever the scan delivers: a bare String id is sent with type 0, and
     * a BleBeaconBean with type 1 and its serial number. Any other object type is ignored.
     */
    private Action1<Object> mBluetoothCallback = new Action1<Object>() {
        @Override
        public void call(Object device) {
            if (device instanceof String) {
                String id = (String) device;
                posService.reportPosition(PositionReportBean.create(mDataManager.getToken(), mDataManager.getUnitId(), 0, id));
            } else if (device instanceof BleBeaconBean){
                // 定位点
                BleBeaconBean beacon = (BleBeaconBean) device;
                posService.reportPosition(PositionReportBean.create(mDataManager.getToken(), mDataManager.getUnitId(), 1, beacon.getSn()));
            }
        }
    };

    private NetworkReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = HomeActivity.this;
        keepFontSize();

        App.getInjectGraph().inject(HomeActivity.this);
        OEHelper.initJPush(getApplicationContext());

        // A missing token alone is enough to send the user to login, even if the logged-in flag is
        // set; only then are the stored user info and LoginActivity.isStart reset. Neither branch
        // returns, so the React view below is still built in every case.
        if (!mDataManager.isLogin() || TextUtils.isEmpty(mDataManager.getToken())) {
            if (TextUtils.isEmpty(mDataManager.getToken())) {
                mDataManager.clearUserInfo();
                LoginActivity.isStart = false;
            }
            OEHelper.enterLoginPage(this);
        } else {
            // Logged in but no unit chosen yet opens city selection instead of the splash; both
            // paths still start the background services.
            if (TextUtils.isEmpty(mDataManager.getUnitId())) {
                DetailActivity.startFragment(this, CityFragment.class);
                ServiceManager.arouseService(getApplicationContext());
            } else {
                show(this);
                ServiceManager.arouseService(getApplicationContext());
            }
        }

        // Must come before initview and the findViewById below, which look up views from
        // activity_home.
        setContentView(R.layout.activity_home);

        Log.v("HomeTrace", "onCreate");
        // 开启React
        currentJs = "CommunityProperty";
        mHandler = new Handler();
        mReactRootView = new ReactRootView(this);
        // Registered in ReactNativeViewManager under the same appKey and file, so onJSStart reuses
        // this instance instead of building a second one if JS asks for CommunityProperty again.
        mReactInstanceManager = buildReactInstanceManager("index.android.bundle");
        ReactNativeViewManager.getInstance().putKey("CommunityProperty", "index.android.bundle", mReactInstanceManager);


        // 准备数据并开启
        Bundle data = new Bundle();
        // Initial props for the JS app: the user info JSON, plus notificationExtra when the launch
        // intent carried one.
        data.putString("userInfo", mDataManager.getUserInfoJsonStr());

        // 透传启动时的通知消息
        injectNotification(data);

        mReactRootView.startReactApplication(mReactInstanceManager, "CommunityProperty", data);
        Log.v("HomeTrace", "startReactApplication");
        main_rn = (ViewGroup) findViewById(R.id.main_rn);
        main_rn.addView(mReactRootView);

        initview();
        initRegister();

        // Needs initview to have assigned the tab TextViews first, or the setCompound calls throw.
        changeTabImage(0);
        // 检查版本更新
        onCheckVersion();

        //注册网路监听
        mReceiver = new NetworkReceiver(mReactInstanceManager);
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, networkFilter);
        // Below Lollipop the classic discovery broadcast is listened for; unRegister applies the
        // same SDK check so register and unregister stay paired.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            registerReceiver(mAnchorPointBleReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
    }

    /**
     * Shows a non-cancelable splash dialog and dismisses it after a fixed 2000 ms sleep on a
     * worker thread. The dismissal hops back to the UI thread, and the null check plus nulling the
     * field keep a second dismissal from running.
     */
    private void show(final Activity activity) {
        mSplashDialog = new Dialog(activity, R.style.SplashScreenSplashTheme);
        mSplashDialog.setContentView(R.layout.launch_screen_content);
        mSplashDialog.setCancelable(false);

        if (!mSplashDialog.isShowing()) {
            mSplashDialog.show();
        }

        final Thread thread = new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSplashDialog != null && mSplashDialog.isShowing()) {
                            mSplashDialog.dismiss();
                            mSplashDialog = null;
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * name must contain ".bundle", otherwise lastIndexOf gives -1 and substring(0, -1) throws. The
     * main bundle maps to the module path "index"; any other name, e.g. "repair.android.bundle",
     * maps to "app/index/repair.android.bundle". Developer support is off and the initial
     * lifecycle is RESUMED.
     */
    ReactInstanceManager buildReactInstanceManager(String name) {
        String JSMainModulePath = name.substring(0, name.lastIndexOf(".bundle"));
        Log.v("HomeTrace","modulePath="+JSMainModulePath);
        if(TextUtils.equals(name,"index.android.bundle")){
            JSMainModulePath = "index";
        }else {
            JSMainModulePath="app/index/" + name;
        }
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(App.getApplication())
                .addPackages(App.getApplication().getPackages())
                .setBundleAssetName(name)
                .setJSMainModulePath(JSMainModulePath)
                .setUseDeveloperSupport(false)
                .setCurrentActivity(this)
                .setApplication(getApplication())
                .setInitialLifecycleState(LifecycleState.RESUMED);

        return builder.build();
    }

    /**
     * Starts the update check with background download enabled; the state listener ignores every
     * state it reports.
     */
    public void onCheckVersion() {
        AppUpdateHelper update = new AppUpdateHelper(HomeActivity.this);
        update.setIsbgDown(true);
        update.startUpdate(this, new AppUpdateHelper.OnUpdateStateListener() {
            @Override
            public void OnUpdateStateLinsener(int i) {

            }
        });
    }

    /**
     * Copies the E_PARAMS extra of the launching intent into the initial props as
     * notificationExtra; a null or empty value adds nothing.
     */
    private void injectNotification(Bundle data) {
        String msg = getIntent().getStringExtra("E_PARAMS");
        if (!TextUtils.isEmpty(msg)) {
            data.putString("notificationExtra", msg);
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process through
     * the same manager reach InnerReceiver. The action strings must match the senders character
     * for character, including the differing package-like prefixes.
     */
    private void initRegister() {
        mInnerReceiver = new InnerReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talleno.propertycloudy.update.basedata");
        filter.addAction("com.talleno.propertycloudy.update.userInfo");
        filter.addAction("com.talleno.propertycloudy.update.unitInfo");
        filter.addAction("com.talleno.propertycloud.change.AUTH");
        // 未完成任务数量刷新通知
        filter.addAction("com.talleno.propertycloudy.update.unfinish.upload.count");
        // 未读消息数量刷新通知
        filter.addAction("com.talleno.propertycloudy.update.unreadmsg");
        // login success
        filter.addAction("com.talleno.propertycloudy.login.success");
        //推送
        filter.addAction("com.talleno.propertycloud.ACTION_NOTIFICATION");

        LocalBroadcastManager.getInstance(this).registerReceiver(mInnerReceiver, filter);
    }

    /**
     * mReceiver is unregistered without a check, which relies on onCreate having registered it.
     */
    private void unRegister() {
        if (mInnerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mInnerReceiver);
        }
        unregisterReceiver(mReceiver);
        // Below Lollipop, this unregisters mAnchorPointBleReceiver, registered in onCreate there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            unregisterReceiver(mAnchorPointBleReceiver);
        }
    }

    private void initview() {
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_add = (ImageView) findViewById(R.id.tv_add);

        panel = (ViewGroup) findViewById(R.id.panel);
        subpanel = (ViewGroup) findViewById(R.id.subpanel);
        currentView = panel;

        tv_home.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_person.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        TallenoMultiManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sInstance = null;
        unRegister();
        try {
            if (mReactRootView != null) {
                // Unmounts the main root view before destroying the host, so the JS app is torn
                // down while its instance manager still exists. Failures here are only printed.
                mReactRootView.unmountReactApplication();
            }
            mReactInstanceManager.onHostDestroy(HomeActivity.this);
            // After this point onResume and onPause would throw, so nothing may resume this
            // instance once onDestroy has run.
            mReactInstanceManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options dialog while an instance exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Events go to the main instance only. They are silently dropped when there is no manager or
     * its React context is not created yet, so anything sent before the JS side has loaded is
     * lost.
     */
    private void nativeSendMsg(String key, Object obj) {
        if (mReactInstanceManager != null) {
            ReactContext context = mReactInstanceManager.getCurrentReactContext();
            if (context != null) {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(key, obj);
            }
        }
    }

    /**
     * Emits mainTableMsg with {index}: 0 to 3 for the tabs and 100 for the add button.
     */
    private void sendEventToJS(int index) {
        WritableMap map = new WritableNativeMap();
        map.putInt("index", index);
        nativeSendMsg("mainTableMsg", map);
    }

    //更新tab颜色icon
    private void changeTabImage(int pos) {
        int homeIcon = (pos == 0) ? R.mipmap.icon_rw_sel : R.mipmap.icon_rw_dft;
        int locationIcon = (pos == 1) ? R.mipmap.icon_gzt_sel : R.mipmap.icon_gzt_dft;
        int likeIcon = (pos == 2) ? R.mipmap.icon_bb_sel : R.mipmap.icon_bb_dft;
        int personIcon = (pos == 3) ? R.mipmap.icon_wd_sel : R.mipmap.icon_wd_dft;
        int homeColor = pos == 0 ? 0xFF253238 : 0xFFB8C3CB;
        int locationColor = pos == 1 ? 0xFF253238 : 0xFFB8C3CB;
        int likeColor = pos == 2 ? 0xFF253238 : 0xFFB8C3CB;
        int personColor = pos == 3 ? 0xFF253238 : 0xFFB8C3CB;

        Drawable homeDrawable = getResources().getDrawable(homeIcon);
        Drawable locationDrawable = getResources().getDrawable(locationIcon);
        Drawable likeDrawable = getResources().getDrawable(likeIcon);
        Drawable personDrawable = getResources().getDrawable(personIcon);

        // Icons go in the top slot, above each tab label.
        tv_home.setCompoundDrawablesWithIntrinsicBounds(null, homeDrawable, null, null);
        tv_location.setCompoundDrawablesWithIntrinsicBounds(null, locationDrawable, null, null);
        tv_like.setCompoundDrawablesWithIntrinsicBounds(null, likeDrawable, null, null);
        tv_person.setCompoundDrawablesWithIntrinsicBounds(null, personDrawable, null, null);

        tv_home.setTextColor(homeColor);
        tv_location.setTextColor(locationColor);
        tv_like.setTextColor(likeColor);
        tv_person.setTextColor(personColor);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                sendEventToJS(0);
                changeTabImage(0);
                break;
            case R.id.tv_location:
                sendEventToJS(1);
                changeTabImage(1);
                break;
            case R.id.tv_like:
                sendEventToJS(2);
                changeTabImage(2);
                break;
            case R.id.tv_person:
                sendEventToJS(3);
                changeTabImage(3);
                break;
            // The add button only notifies JS and leaves the current tab highlight unchanged.
            case R.id.tv_add: {
                sendEventToJS(100);
                break;
            }
        }
    }

    /**
     * Holds the activity weakly and skips handling once it has been collected; the handlers
     * themselves use the enclosing activity's fields.
     */
    private class InnerReceiver extends BroadcastReceiver {
        WeakReference<HomeActivity> mReference;

        public InnerReceiver(HomeActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReference != null && mReference.get() != null) {
                try {
                    // 刷新RN信息
                    String action = intent.getAction();
                    // Action strings are first mapped to a small code and then handled. An
                    // unmatched action keeps -1 and falls through the second switch with no
                    // effect. A null action makes the String switch throw, which the catch below
                    // prints.
                    int dataType = -1;
                    switch (action) {
                        case "com.talleno.propertycloudy.update.basedata":
                            dataType = 0;
                            break;
                        case "com.talleno.propertycloudy.update.unitInfo":
                            dataType = 1;
                            break;
                        case "com.talleno.propertycloudy.update.userInfo":
                            dataType = 2;
                            break;
                        case "com.talleno.propertycloud.change.AUTH":
                            dataType = 3;
                            break;
                        case "com.talleno.propertycloudy.update.unfinish.upload.count":
                            dataType = 4;
                            break;
                        case "com.talleno.propertycloudy.update.unreadmsg":
                            dataType = 5;
                            break;
                        case "com.talleno.propertycloudy.login.success":
                            dataType = 6;
                            break;
                        case "com.talleno.propertycloud.ACTION_NOTIFICATION": dataType = 7; break;
                    }
                    switch (dataType) {
                        case 0:
                        case 1:
                        case 2:
                            if (mReactInstanceManager != null) {
                                WritableMap map = new WritableNativeMap();
                                map.putString("userInfo", mDataManager.getUserInfoJsonStr());
                                nativeSendMsg("userInfoUpdateNotify", map);
                                // Defaults to true, so a data update also closes any other open
                                // bundle and returns to panel unless the sender passes false.
                                boolean isExitOtherBundle = intent.getBooleanExtra("isExitOtherBundle", true);
                                if (currentView instanceof ReactRootView && isExitOtherBundle) {
                                    backLastBundle(new WritableNativeMap());
                                }
                            }
                            break;
                        case 3:
                            if (mReactInstanceManager != null) {
                                WritableMap map = new WritableNativeMap();
                                // The business type constants, the status extra defaulting to 0
                                // and the fromDetail flag are passed to JS unchanged.
                                map.putInt("pageBusinessType", 165);
                                // The id arrives as the String the sender puts.
                                map.putString("businessId", intent.getStringExtra("id"));
                                map.putInt("stateType", intent.getIntExtra("status", 0));
                                map.putInt("businessType", 165);
                                map.putBoolean("fromDetail", true);

                                nativeSendMsg("taskStatusUpdateNotify", map);
                            }
                            break;
                        case 4:
                            if (mReactInstanceManager != null) {
                                // 刷新未完成任务数量
                                WritableMap map = new WritableNativeMap();
                                nativeSendMsg("unfinishedTaskNumberChanged", map);
                            }
                            break;
                        case 5:
                            if (mReactInstanceManager != null) {
                                WritableMap map = new WritableNativeMap();
                                nativeSendMsg("refreshUnreadMsg", map);
                            }
                            break;
                        case 6:
                            // login success
                            sendEventToJS(0);
                            changeTabImage(0);
                            break;
                        case 7:
                            // 通知
                            String params = intent.getStringExtra("E_PARAMS");
                            // A notification without the "1|" prefix that arrives while the
                            // activity is in the background goes through TransparentActivity with
                            // request code 1; onActivityResult forwards the returned data later.
                            // Every other case, including null params, is sent to JS now.
                            if (params != null && !params.startsWith("1|") && isInBackground) { // 活着,在后台
                                Intent transparentIntent = new Intent(HomeActivity.this, TransparentActivity.class);
                                transparentIntent.putExtra("data", params);
                                HomeActivity.this.startActivityForResult(transparentIntent, 1);
                            } else {
                                sendNotificationMsg(params);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showTabBar(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsShowTab = show;
                if (show) {
                    subpanel.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_rn.getLayoutParams();
                    layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.main_tab_height);
                } else {
                    subpanel.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_rn.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                }
            }
        });
    }

    @Override
    public void onJSStart(final String appKey, final String filepath, String cmpKey,  final ReadableMap options) {
        Log.v("HomeTrace", "HomeActivity key =" + appKey + "   filename=" + filepath + "   cmpKey=" + cmpKey);

        Bundle data = new Bundle();
        data.putBundle("params", Arguments.toBundle(options));
        data.putString("keyPage", cmpKey);
        data.putString("userInfo", mDataManager.getUserInfoJsonStr());

        // The bundle's ReactRootView takes the place of the panel; its ReactInstanceManager is
        // built once per appKey and bundle and kept in ReactNativeViewManager.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, a first call with ("repair", "repair.android.bundle") builds and
                // stores a new manager, and a later call with the same pair reuses it. Each call
                // still creates a fresh ReactRootView.
                ReactInstanceManager manager = ReactNativeViewManager.getInstance().getKey(appKey, filepath);
                if (manager == null) {
                    manager = buildReactInstanceManager(filepath);
                    ReactNativeViewManager.getInstance().putKey(appKey, filepath, manager);
                }
                ReactRootView rootView = new ReactRootView(HomeActivity.this);
                rootView.startReactApplication(manager, appKey, data);
                // Replaces the whole activity content, tab bar included, until backLastBundle puts
                // panel back.
                setContentView(rootView);
                currentView = rootView;
            }
        });
    }

    @Override
    public void backLastBundle(ReadableMap options) {
        // 回到首页：卸下打开的bundle，panel回到原位
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentView instanceof ReactRootView) {
                    ((ReactRootView) currentView).unmountReactApplication();
                }
                setContentView(panel);
                currentView = panel;
            }
        });
    }

    @Override
    public void bundleTransmitInfo(String appKey, String action, ReadableMap options) {
        // The info goes to the open bundle as the event named by action.
        if (currentView instanceof ReactRootView) {
            WritableMap map = new WritableNativeMap();
            map.merge(options);
            ((ReactRootView) currentView).getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(action, map);
        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("按下了back键   onBackPressed()");

        // With the tab bar hidden, a sub-page is open in JS, so React handles the back key.
        if (mReactInstanceManager != null && !mIsShowTab) {
            mReactInstanceManager.onBackPressed();
        } else {
            long currTime = System.currentTimeMillis();
            mBackPressClickCount++;
            boolean needToExit = true;
            // First press: mLastBackPressTime is 0, so the gap exceeds 2000 ms; the count resets
            // to 1, the time is saved and the exit tip is shown. A second press within 2000 ms
            // makes the count 2 and opens the launcher. A third press in that window makes it 3
            // and shows the tip again. Any press after the window resets the cycle.
            if (currTime - mLastBackPressTime <= 2000) {
                if (mBackPressClickCount < 2) return;
                else if (mBackPressClickCount == 2) {
                    needToExit = false;
                }
            }
            if (needToExit) {
                mBackPressClickCount = 1;
                mLastBackPressTime = currTime;
                Utils.showMsg(this, R.string.exit_tips);
            } else {
                // The launcher is brought to front with the home category; this activity is not
                // finished. Only then is scanning stopped, when a BLE manager exists and
                // anchor-point mode is on.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                if (mBleManager != null && mDataManager.isAnchorPoint()) {
                    mBleManager.stopScan();
                }
            }
        }
    }

    private PermissionListener mPermissionListener;

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // The listener is kept until it reports that it handled the result, and only then cleared.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, results)) {
            mPermissionListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // React gets a no-op default back handler here, so its fallback back action does nothing
        // instead of calling this activity's invokeDefaultOnBackPressed.
        mReactInstanceManager.onHostResume(HomeActivity.this, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(HomeActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity visible for notification routing in InnerReceiver.
        isInBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInBackground = true;
    }

    /**
     * Params of the form "1|abc" become isReceive "1" with extra "abc". The pipe is escaped
     * because replaceFirst takes a regex, and only the first prefix is removed. Any other value,
     * null included, is passed as extra unchanged.
     */
    private void sendNotificationMsg(String params) {
        WritableMap map = new WritableNativeMap();
        if (params != null && params.startsWith("1|")) {
            map.putString("isReceive", "1");
            map.putString("extra", params.replaceFirst("1\\|", ""));
        } else {
            map.putString("extra", params);
        }
        nativeSendMsg("NotificationMsg", map);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the TransparentActivity round trip started by InnerReceiver; its data is
        // forwarded to JS 100 ms later through mHandler.
        if (requestCode == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 通知返回
                    sendNotificationMsg(data.getStringExtra("data"));
                }
            }, 100);
        } else if (requestCode == 10011) {
            if (resultCode == RESULT_OK) {
                // nothing
            } else {
                if (mReactInstanceManager != null) {
                    mReactInstanceManager.onBackPressed();
                }
                finish();
            }
        } else {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    private void keepFontSize() {
        //防止APP受系统字体大小影响
        Resources res = getResources();
        Configuration config = new Configuration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Registered only below Lollipop. Devices with no name, or whose name lacks the beacon marker,
     * return right away; matching ones are only logged here.
     */
    private BroadcastReceiver mAnchorPointBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bleDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 得到BluetoothDevice对象
                String deviceName = bleDevice.getName();
                Log.d(BleManager.TAG, "onReceive " + deviceName);
                if (deviceName == null || !deviceName.contains("MiniBeacon_")) {
                    return;
                }
                Log.d(BleManager.TAG, "onScanResult 检测到 定位点, 开始上报");
            }
        }
    };
}
