/*
 * Drives the login screen under Robolectric against the local backend, which AppHost starts before
 * each test and stops after it. Every test except the direct service test opens the screen as a
 * fresh start would: open() builds HomeActivity with no one logged in, then takes the login
 * activity it started through AppHost.startNext. Helpers answer the privacy dialog, type
 * credentials and press the login button, then idle the main looper so posted work runs before the
 * asserts. Permission requests are answered by calling onRequestPermissionsResult directly, with a
 * result array indexed like PERMISSIONS. tearDown clears the stored user so no login carries into
 * the next test.
 */
package com.talleno.propertycloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.fragmentmaster.app.Request;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.HomeStartTest;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.widget.PrivacyProtocolDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import server.BackendServer;

/**
 * Jobs 5 and 6: the login screen as a fresh start opens it over HomeActivity (privacy dialog, checks, permissions,
 * user/login against the server) and the privacy policy / user agreement opened from its links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The base permission set the app asks for. The grant calls and results() both use this same
     * array, so each result code lines up by index with the permission it answers.
     */
    private static final String[] PERMISSIONS = OEHelper.getBaseAppPermission();

    /**
     * Set by open(). Tests keep it to check that leaving the login screen also finishes home.
     */
    private HomeActivity home;
    /**
     * Set by open() to the login activity that home started.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so each one starts from the same backend state.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Runs before the server stops. Clearing the stored user makes the next test's
        // HomeActivity find no login and open the login screen again.
        ProviderModule.getDataManager(RuntimeEnvironment.getApplication()).clearUserInfo();
        AppHost.stopServer();
    }

    @Test
    public void loginWithUnitGoesHome() throws Exception {
        open();
        answerPrivacy(DialogInterface.BUTTON_POSITIVE);
        // getBoolean returns the default true when the key was never written. The assert only
        // passes if accepting wrote the flag as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("showPrivacyProtocol", true));

        // permissions are asked for first; once granted the login goes on
        final Button button = submit("wuye01", "123456");
        // The login click asks for permissions before anything else. The request code checked here
        // is the one fed back to onRequestPermissionsResult below.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(4096, request.requestCode);
        // The permissions are granted in the shadow application as well as reported in the result
        // array, so both sources agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        login.onRequestPermissionsResult(4096, PERMISSIONS, results(PackageManager.PERMISSION_GRANTED));
        // The button stays disabled while the login request is in flight. submitAndWait treats its
        // re-enabling as the end of a request.
        assertFalse(button.isEnabled());
        // Polls until three things hold together: the activity is finishing, the server has issued
        // a token for the account, and that token is the JPush alias. The asserts below then see
        // the alias already set.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String token = BackendServer.state().tokenOf("wuye01");
                return login.isFinishing() && token != null && token.equals(JPushInterface.getAlias());
            }
        });
        // Read again outside the callable for the asserts.
        String token = BackendServer.state().tokenOf("wuye01");

        DataManager dataManager = ProviderModule.getDataManager(login);
        assertEquals(token, dataManager.getToken());
        // The unit of this account. The wuye02 test shows the other path, where an account without
        // a unit goes to unit choice.
        assertEquals("10010001", dataManager.getUnitId());
        assertEquals(token, JPushInterface.getAlias());
        // The push tags hold exactly the one unit ID.
        assertEquals(Collections.singleton("10010001"), JPushInterface.getTags());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // AppHost records the events sent to JS. Home is told to select tab index 0.
        assertTrue(AppHost.events().contains("mainTableMsg {\"index\":0}"));
        HomeStartTest.runIntercom();

        // the next login screen shows the last account and no privacy dialog
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The next login screen fills in the account name stored by the last login.
        assertEquals("wuye01", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
        List<Fragment> fragments = next.getSupportFragmentManager().getFragments();
        // The support fragment manager can return null when no fragment was ever added. Either
        // null or empty means no privacy dialog is shown.
        assertTrue(fragments == null || fragments.isEmpty());
    }

    @Test
    public void loginWithoutUnitOpensUnitChoice() throws Exception {
        // Granted before the click, so the login goes straight to the server with no permission
        // request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        open();
        submit("wuye02", "654321");
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        // For an account without a unit, the login starts DetailActivity. Its "target" extra is a
        // Request that names CityFragment.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        Request request = next.getParcelableExtra("target");
        assertEquals(CityFragment.class.getName(), request.getComponent());
        // The flag lets the city page know it was opened from login.
        assertTrue(request.getBooleanExtra("is_from_login", false));
        HomeStartTest.runIntercom();
    }

    @Test
    public void refusedLogins() throws Exception {
        open();
        EditText account = (EditText) login.findViewById(R.id.et_username);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        // An empty account is caught first: an error is set on the field and focus moves to it. A
        // null last request means permissions are only asked for after the fields pass validation.
        submit("", "123456");
        assertEquals(login.getString(R.string.account_msg_empty_name), account.getError().toString());
        assertTrue(account.hasFocus());
        assertNull(shadowOf(login).getLastRequestedPermission());
        // An empty password fails in the same way, with its own message.
        submit("wuye01", "");
        assertEquals(login.getString(R.string.account_msg_empty_pwd), password.getError().toString());

        // a denied permission toasts and the login stops there
        submit("wuye01", "123456");
        // Every permission is granted except the one at index 5.
        int[] results = results(PackageManager.PERMISSION_GRANTED);
        results[5] = PackageManager.PERMISSION_DENIED; // CAMERA
        login.onRequestPermissionsResult(4096, PERMISSIONS, results);
        assertEquals(login.getString(R.string.no_permission_warm), ShadowToast.getTextOfLatestToast());
        // After the denial the button is enabled again, so the user can retry.
        assertTrue(((Button) login.findViewById(R.id.bt_login)).isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A wrong password. submitAndWait returns once the button is re-enabled, which means the
        // response has been handled.
        submitAndWait("wuye01", "1234567");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the call fails to connect and shows the no-network toast.
        // isLogin stays false, so no failed attempt stored a user.
        AppHost.stopServer();
        submitAndWait("wuye01", "123456");
        assertEquals(login.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ProviderModule.getDataManager(login).isLogin());
    }

    @Test
    public void loginPostsThePasswordInTheBodyAndLogoutForgetsTheUnit() throws Exception {
        // Collects every request the client sends, so the login call's method and URL can be
        // checked.
        List<com.squareup.okhttp.Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        });
        // A UserService built like the app's but using the recording client. The base URL is the
        // configured common host plus "/user/".
        UserService service = new Retrofit.Builder()
                .baseUrl(ProviderModule.getConfigManager(RuntimeEnvironment.getApplication()).getHostAppCommon() + "/user/")
                .addConverterFactory(CustomGsonConverter.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(client).build().create(UserService.class);
        // The password is encrypted with Utils before sending. toBlocking().first() waits for the
        // single response.
        User user = service.login("wuye01", Utils.encryptPassword("123456")).toBlocking().first().getData();
        assertEquals(BackendServer.state().tokenOf("wuye01"), user.getToken());
        assertEquals("POST", sent.get(0).method());
        // The request is a POST and the URL holds no "password", so the password travelled in the
        // body.
        assertFalse(sent.get(0).urlString().contains("password"));

        AppHost.login("wuye01", "123456");
        DataManager dataManager = ProviderModule.getDataManager(RuntimeEnvironment.getApplication());
        assertEquals("10010001", dataManager.getUnitId());
        // Saving a null user acts as logout. It also resets the unit ID and unit name to empty
        // strings.
        dataManager.saveUserInfo(null);
        assertEquals("", dataManager.getUnitId());
        assertEquals("", dataManager.getUnitName());
    }

    @Test
    public void privacyRefusalAndBackCloseTheApp() {
        open();
        answerPrivacy(DialogInterface.BUTTON_NEGATIVE);
        // Refusing the privacy dialog finishes both the login screen and home.
        assertTrue(login.isFinishing());
        assertTrue(home.isFinishing());
        // Still the default true: refusing never wrote the flag, so the dialog will show again on
        // the next start.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("showPrivacyProtocol", true));

        open();
        answerPrivacy(DialogInterface.BUTTON_POSITIVE);
        // Back on the login screen finishes it with a result code.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Robolectric does not pass results between activities on its own. receiveResult hands
        // login's result code to home, and home finishes on it.
        shadowOf(home).receiveResult(new Intent(home, LoginActivity.class), shadowOf(login).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void linksOpenPrivacyPolicyAndUserAgreement() throws Exception {
        open();
        // Each pair is a heading shown on the page and the asset file it loads. Link i opens
        // protocol_type i + 1.
        String[][] expected = {{"隐私政策", "privacy_protocol.html"}, {"用户协议", "user_protocol.html"}};
        int[] links = {R.id.tv_privacy_protocol, R.id.tv_user_protocol};
        for (int i = 0; i < 2; i++) {
            login.findViewById(links[i]).performClick();
            // The click starts PrivacyProtocolActivity. startNext builds it from the intent that
            // login started.
            PrivacyProtocolActivity page = AppHost.startNext(login, PrivacyProtocolActivity.class).get();
            assertEquals(i + 1, page.getIntent().getIntExtra("protocol_type", 0));
            assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains(expected[i][0]));
            ViewGroup frame = (ViewGroup) page.findViewById(R.id.fl_privacy_protocol);
            // The page's WebView is the first child of the frame, and it loads the asset through
            // the android_asset URL.
            assertEquals("file:///android_asset/" + expected[i][1],
                    shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
            // The asset itself is read. The "\\A" delimiter makes next() return the whole stream,
            // and the test checks that the html carries the same heading.
            Scanner html = new Scanner(page.getAssets().open(expected[i][1]), "UTF-8");
            assertTrue(html.useDelimiter("\\A").next().contains("<h3>" + expected[i][0] + "</h3>"));
        }
    }

    /** A fresh start: HomeActivity with no one logged in opens the login screen. */
    private void open() {
        // setup() takes the activity through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        login = AppHost.startNext(home, LoginActivity.class).get();
    }

    private void answerPrivacy(int which) {
        // The privacy dialog is the only fragment on a fresh login screen, so it is taken at index
        // 0.
        Fragment privacy = login.getSupportFragmentManager().getFragments().get(0);
        AlertDialog dialog = (AlertDialog) ((PrivacyProtocolDialog) privacy).getDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(login.getString(R.string.privacy_dialog_title)));
        // which is one of the AlertDialog button constants, positive or negative.
        dialog.getButton(which).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including posted runnables and delayed work
        // that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button submit(String account, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        Button button = (Button) login.findViewById(R.id.bt_login);
        button.performClick();
        idle(); // ButterKnife's click debouncing (static) ends on the main looper
        return button;
    }

    /**
     * The re-enabled button marks the end of the request, whether it succeeded or failed.
     */
    private void submitAndWait(String account, String password) throws Exception {
        final Button button = submit(account, password);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.isEnabled();
            }
        });
    }

    /**
     * One result per permission, all set to the same code. Callers change single entries.
     */
    private static int[] results(int result) {
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, result);
        return results;
    }
}
