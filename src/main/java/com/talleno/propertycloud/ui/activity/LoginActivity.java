/*
 * Runs the login screen. It prefills the last account, shows the privacy dialog until the user
 * agrees, checks the input, and makes sure the base permissions are granted. It then logs in on an
 * IO thread and handles the reply on the main thread. On success it stores the user and unit in
 * DataManager, calls OEHelper.initJPush and ServiceManager.arouseService, and finishes every
 * tracked activity except HomeActivity. It then opens the city picker when there is no unit, or
 * sends a login-success broadcast. A permission result either shows a denial message or re-runs
 * handleLogin.
 */
package com.talleno.propertycloud.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fragmentmaster.app.Request;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.manager.MyNotificationManager;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.visual.ServiceManager;
import com.talleno.propertycloud.widget.PrivacyProtocolDialog;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    /**
     * Static, so one flag is shared by all instances; it is true from onCreate until onDestroy.
     */
    public static boolean isStart = false;

    /**
     * 1 << 12 = 4096. The same code is sent with the permission request and is matched again in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CODE_LOGIN_PERMISSION = 1 << 12;

    @Inject
    UserService mService;
    @Inject
    DataManager mDataManager;
    @Inject
    MyNotificationManager mNotiManager;
    @Bind(R.id.et_username)
    EditText mEtUsername;
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.bt_login)
    Button mBtLogin;
    @Bind(R.id.rl_login)
    ViewGroup mRelativeLayout;

    /**
     * Set by handleLogin just before the permission check, so a granted permission result retries
     * the login. Nothing in this class resets it.
     */
    boolean mIsLoginRequestPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStart = true;
        // The font scale is fixed before setContentView, so the inflated views ignore the user's
        // font-size setting.
        keepFontSize();
        setContentView(R.layout.fragment_login);
        // Injection and view binding must come before the calls below: cancelAll needs
        // mNotiManager, and initView needs mDataManager and mEtUsername.
        App.getInjectGraph().inject(this);
        ButterKnife.bind(this);

        //推送管理器
        mNotiManager.cancelAll();

        initView();

        showPrivacyProtocol();

    }

    private void showPrivacyProtocol() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is true, so the dialog appears on first launch and on every launch until
        // agree stores false.
        boolean showPrivacyProtocol = defaultSharedPreferences.getBoolean("showPrivacyProtocol", true);
        if (showPrivacyProtocol) {
            PrivacyProtocolDialog privacyProtocolDialog = new PrivacyProtocolDialog();
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved; the add may then not be restored.
            getSupportFragmentManager().beginTransaction().add(privacyProtocolDialog, null).commitAllowingStateLoss();
            privacyProtocolDialog.setOnClickListener(new PrivacyProtocolDialog.OnClickListener() {
                @Override
                public void cancel() {
                    //退出app
                    List<Activity> activityList = App.getApplication().getActivityList();
                    // Declining finishes every activity in App's list, which closes the app's open
                    // screens.
                    for (Activity a : activityList) {
                        a.finish();
                    }
                }

                @Override
                public void agree() {
                    //首次弹框之后记录下来，再出现该界面不会弹框
                    defaultSharedPreferences.edit().putBoolean("showPrivacyProtocol", false).apply();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void initView() {
        // Only the account is prefilled; the password field starts empty.
        mEtUsername.setText(mDataManager.getLastAccount());

        findViewById(R.id.tv_privacy_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PrivacyProtocolActivity.class);
                // PrivacyProtocolActivity shows the privacy policy for type 1. The 2 used below
                // falls into its else branch, the user agreement.
                intent.putExtra("protocol_type", 1);
                LoginActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.tv_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PrivacyProtocolActivity.class);
                intent.putExtra("protocol_type", 2);
                LoginActivity.this.startActivity(intent);
            }
        });
    }

    //ButterKnife, 点击登录事件
    @OnClick(R.id.bt_login)
    public void onClick() {
        handleLogin();
    }

    /**
     * Returns true only when all base permissions are already held. Otherwise it starts the system
     * request and returns false, and the login resumes in onRequestPermissionsResult.
     */
    private boolean hasPermission() {
        boolean isPass = true;

        String[] permission = OEHelper.getBaseAppPermission();

        if (!Utils.hasPermission(this, permission)) {
            isPass = false;
            Utils.requestPermission(this, REQUEST_CODE_LOGIN_PERMISSION, permission);
        }

        return isPass;
    }

    private void handleLogin() {
        String name = mEtUsername.getText().toString();
        String password = mEtPassword.getText().toString();

        // Old errors are cleared first so that only the current problem is shown.
        mEtUsername.setError(null);
        mEtPassword.setError(null);

        // The name check comes first: if both fields are empty, only the name error shows and the
        // name field gets focus.
        if (TextUtils.isEmpty(name)) {
			mEtUsername.setError(getString(R.string.account_msg_empty_name));
			mEtUsername.setText("");
            mEtUsername.requestFocus();
            // Validation failures leave the button enabled; it is disabled only once a request is
            // actually sent.
            mBtLogin.setEnabled(true);
        } else if (TextUtils.isEmpty(password)) {
			mEtPassword.setError(getString(R.string.account_msg_empty_pwd));
			mEtPassword.setText("");
            mEtPassword.requestFocus();
            mBtLogin.setEnabled(true);
        } else {
            mIsLoginRequestPermission = true;
            // When permissions are missing, the system request is already pending, so the method
            // stops before disabling the button or opening the progress dialog.
            if (!hasPermission()) {
                return;
            }
            mBtLogin.setEnabled(false);

            // The dialog stays open until handleUserInfo, onFailedCall or the error path closes
            // it.
            ProgressDlgHelper.openDialog(this, null, false);

            // Only the encrypted password is passed to login. The request runs on the IO
            // scheduler, and both callbacks run on the main thread, so they may touch views.
            mService.login(name, Utils.encryptPassword(password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseAction<BaseResponse<User>>(this) {
                        @Override
                        public void onSuccessedCall(BaseResponse<User> userBaseResponse) {
                            User user = userBaseResponse.getData();
                            handleUserInfo(user);
                        }

                        @Override
                        public void onFailedCall(BaseResponse<User> userBaseResponse) {
                            super.onFailedCall(userBaseResponse);
                            // After the base failure handling, the button is re-enabled and the
                            // dialog closed so the user can try again.
                            mBtLogin.setEnabled(true);
                            ProgressDlgHelper.closeDialog();
                        }
                    }, new ThrowableAction(this) {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            mBtLogin.setEnabled(true);
                            // super.onError has closed the progress dialog, as onFailedCall does.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * When a different user logs in, the previous user's unit and gesture password are cleared and
     * the comment, message and task settings go back to true. The new user is saved afterwards.
     */
    private void handleUserInfo(User user) {
        final String lastUserId = mDataManager.getLastUserId();
        // equals is called on the stored id, so getLastUserId must not return null here.
        if (!lastUserId.equals(user.getUserId())) {
            mDataManager.saveUnitInfo(null);
            mDataManager.setPrefGesturePassword(null);
            mDataManager.setCommentSet(true);
            mDataManager.setMsgSet(true);
            mDataManager.setTaskSet(true);
        }
        mDataManager.saveUserInfo(user, true);
        // This replaces any unit cleared above with the unit that came with the user.
        mDataManager.saveUnitInfo(user.getUnitModel());
        OEHelper.initJPush(this);

        ServiceManager.arouseService(getApplicationContext());
        // The dialog is closed before goToNextScreen navigates away.
        ProgressDlgHelper.closeDialog();
        goToNextScreen();
    }

    private void goToNextScreen() {
        //退出 登陆界面，到主页
        setResult(RESULT_OK);
        // Finishes every tracked activity except HomeActivity before the next screen is chosen.
        clearQueue();
        // An empty unit id means the user has no unit yet. In that case the city picker opens
        // inside DetailActivity with is_from_login set; otherwise a login-success broadcast is
        // sent.
        if (TextUtils.isEmpty(mDataManager.getUnitId())) {
            Request request = new Request(CityFragment.class);
            request.putExtra("is_from_login", true);
            DetailActivity.startFragment(this, request);
        } else {
            Intent intent = new Intent("com.talleno.propertycloudy.login.success");
            // sendBroadcastSync runs the matching local receivers before it returns.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStart = false;
        ButterKnife.unbind(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is checked first, but the default dispatch result is still returned, so this
        // check never consumes a touch.
        dealTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void dealTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only a finger-down is acted on: tapping outside the focused EditText hides the
            // keyboard.
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    hideSoftInput(v.getWindowToken());
                }
                break;
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds. Example: a field spanning x 100..400 and y 200..260 returns true for a touch at (50,
     * 230) and false for one at (250, 230). The comparisons are strict, so a touch exactly on an
     * edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // Does nothing when the view has no window token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN_PERMISSION:
                    boolean isPassed = true;
                    int i = 0;

                    // A null array counts as length 0. With no permissions reported, isPassed
                    // stays true and the login is retried.
                    int permissionLength = permissions == null ? 0 : permissions.length;
                    int grantResultLength = grantResults == null ? 0 : grantResults.length;
                    String permission = null;

                    for (i = 0; i < permissionLength; ++i) {
                        permission = permissions[i];

                        if (permission == null) {
                            continue;
                        }

                        // If fewer results than permissions arrive, each permission without a
                        // result is checked against its current grant state.
                        if (i >= grantResultLength) {
                            isPassed = Utils.hasPermission(this, permission);
                        } else {
                            isPassed = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        }

                        // Stops at the first denied permission, so permission holds the one the
                        // message is chosen for.
                        if (!isPassed) {
                            break;
                        }
                    }

                    // The denied permission is mapped to a type from 0 to 3. Network and Wi-Fi
                    // state share one message, both storage permissions share another, and
                    // anything else gets the generic message. Example: WRITE_EXTERNAL_STORAGE
                    // gives type 1 and the storage message.
                    if (!isPassed) {
                        final int PERMISSION_ACCESS_NETWORK_STATE = 0;
                        final int PERMISSION_WRITE_EXTERNAL_STORAGE = PERMISSION_ACCESS_NETWORK_STATE + 0x01;
                        final int PERMISSION_READ_EXTERNAL_STORAGE = PERMISSION_WRITE_EXTERNAL_STORAGE + 1;
                        final int PERMISSION_ACCESS_WIFI_STATE = PERMISSION_READ_EXTERNAL_STORAGE + 1;

                        int type = -1;

                        switch (permission) {
                            case Manifest.permission.ACCESS_NETWORK_STATE:
                                type = PERMISSION_ACCESS_NETWORK_STATE;
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                type = PERMISSION_WRITE_EXTERNAL_STORAGE;
                                break;
                            case Manifest.permission.READ_EXTERNAL_STORAGE:
                                type = PERMISSION_READ_EXTERNAL_STORAGE;
                                break;
                            case Manifest.permission.ACCESS_WIFI_STATE:
                                type = PERMISSION_ACCESS_WIFI_STATE;
                                break;
                        }

                        String msg = null;

                        switch (type) {
                            case PERMISSION_ACCESS_NETWORK_STATE:
                            case PERMISSION_ACCESS_WIFI_STATE:
                                msg = getString(R.string.no_permission_network_warm);
                                break;
                            case PERMISSION_READ_EXTERNAL_STORAGE:
                            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                                msg = getString(R.string.no_permission_external_storage_warm);
                                break;
                            default:
                                msg = getString(R.string.no_permission_warm);
                                break;
                        }

                        Utils.showMsg(LoginActivity.this, msg);
                        // This break leaves the outer switch, so a denial never triggers the login
                        // retry below.
                        break;
                    }

                    if (mIsLoginRequestPermission) {
                        handleLogin();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while handling the result is only logged.
            e.printStackTrace();
        }
    }


    /**
     * 清除activity任务
     */
    private void clearQueue() {
        List<Activity> activityList = App.getApplication().getActivityList();
        for (Activity activity : activityList) {
            // HomeActivity is kept; every other activity in App's list is finished.
            if (!(activity instanceof HomeActivity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; Back finishes all tracked activities except HomeActivity instead of
        // only leaving this screen.
        clearQueue();
    }

    private void keepFontSize() {
        Resources res = getResources();
        // A fresh Configuration with only fontScale set is applied to this activity's resources; a
        // scale of 1.0 keeps text at its declared size.
        Configuration config = new Configuration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
