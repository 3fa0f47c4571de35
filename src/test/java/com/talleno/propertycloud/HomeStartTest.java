/*
 * Starts HomeActivity the way the platform would, after AppHost brings up the backend and the app
 * holds its base permissions, then checks where it leads. With nobody stored it opens
 * LoginActivity for a result. A logged-in user with a unit gets the home tabs, the React root and
 * an update dialog; a user without a unit gets DetailActivity carrying CityFragment. Both
 * logged-in cases also run the started intercom service until a SIP account exists, and tearDown
 * clears the stored user so each test starts logged out.
 */
package com.talleno.propertycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.fragmentmaster.app.Request;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.common.updateapp.MyDialog;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.talleno.propertycloud.ui.activity.LoginActivity;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.visual.ServiceManager;
import com.talleno.visalintercom.LinphoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphonePreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 1: the app started as Android starts it (HomeActivity launched with App) lands on the login screen, on the
 * unit choice or on home, depending on who is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Grants OEHelper's base permission list so permission checks pass in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OEHelper.getBaseAppPermission());
    }

    @After
    public void tearDown() {
        // Clearing the stored user means the next test's fresh start finds no one logged in.
        ProviderModule.getDataManager(RuntimeEnvironment.getApplication()).clearUserInfo();
        AppHost.stopServer();
    }

    @Test
    public void freshStartOpensLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // With no stored user, login is started for a result with request code 10011, and
        // LoginActivity.isStart is set.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10011, login.requestCode);
        assertTrue(LoginActivity.isStart);
    }

    @Test
    public void loggedInWithUnitOpensHome() throws Exception {
        // Logs in through the backend and stores the user and unit before HomeActivity is built,
        // so its start finds them.
        final User user = AppHost.login("wuye01", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The first dialog shown is the splash, recognised by the app name among its visible
        // texts.
        final Dialog splash = ShadowDialog.getShownDialogs().get(0);
        assertTrue(AppHost.texts(splash.getWindow().getDecorView()).contains(home.getString(R.string.app_name)));
        // Tab labels in layout order; AppHost.texts collects only visible views, so hiding a tab
        // would change this list.
        assertEquals(Arrays.asList("任务", "工作台", "报表", "我的"), AppHost.texts(home.findViewById(R.id.subpanel)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_add).getVisibility());
        // The React root is the first child of main_rn, and its userInfo prop is checked through
        // the token it must contain.
        ReactRootView root = (ReactRootView) ((ViewGroup) home.findViewById(R.id.main_rn)).getChildAt(0);
        assertEquals("CommunityProperty", root.getJSModuleName());
        assertTrue(root.getAppProperties().getString("userInfo").contains(user.getToken()));

        // Runs the intercom service that the home start asked for, before waiting for the update
        // dialog.
        runIntercom();
        // the splash closes after 2 s; the update check finds version 2.0.0, newer than the app's
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold at once: the update dialog is the latest one shown, and the
                // splash is no longer showing.
                return ShadowDialog.getLatestDialog() instanceof MyDialog && !splash.isShowing();
            }
        });
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.title_update, "2.0.0")));
    }

    @Test
    public void loggedInWithoutUnitOpensUnitChoice() throws Exception {
        AppHost.login("wuye02", "654321");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Without a unit, home starts DetailActivity, whose "target" Request names CityFragment.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CityFragment.class.getName(), ((Request) next.getParcelableExtra("target")).getComponent());
        runIntercom();
    }

    /** The intercom service was started: run it as Android would until the user's SIP account is registered. */
    public static void runIntercom() throws Exception {
        // Takes the next service start recorded on the application, which must be LinphoneService.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LinphoneService.class.getName(), intent.getComponent().getClassName());
        ServiceManager.isWyUserRegisted = false; // as in a new process (earlier tests registered another user)
        // Only create is run, as on a service start; the wait then pumps the main looper until
        // registration adds an account.
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class, intent).create();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LinphonePreferences.instance().getAccountCount() > 0;
            }
        });
        // The service is destroyed after the check so it does not keep running into the next test.
        service.destroy();
    }
}
