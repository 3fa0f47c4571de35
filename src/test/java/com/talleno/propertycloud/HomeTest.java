/*
 * Builds HomeActivity for a logged-in user and checks that taps, local broadcasts, connectivity
 * changes and permission results become the JS events that AppHost.events reads from log items
 * under the emitter's tag. startHome clears the log after start, so only events caused by the test
 * remain. The back-press and login-result tests check how home is left, and tearDown destroys the
 * controller, clears the user and stops the backend.
 */
package com.talleno.propertycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.talleno.propertycloud.data.ProviderModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: the home screen's tabs, broadcasts, connectivity, back and results reach JS. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Each test sets controller, either through startHome or directly.
        controller.destroy();
        ProviderModule.getDataManager(App.getAppContext()).clearUserInfo();
        AppHost.stopServer();
    }

    private ActivityController<HomeActivity> controller;

    /** Logged in with a unit, home started; the events of its start are left behind. */
    private HomeActivity startHome() {
        AppHost.login("wuye01", "123456");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Idling runs the start's posted work before the log is cleared, so its events do not leak
        // into the test's assertions.
        idle();
        ShadowLog.clear();
        return controller.get();
    }

    /** Homes of other tests may repeat a broadcast's event: only presence is checked. */
    private static boolean emitted(String prefix) {
        // Matches by prefix, since the data after the event name can hold a whole JSON document
        // such as the user info.
        return AppHost.events().stream().anyMatch(event -> event.startsWith(prefix));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabTapsRecolourAndEmitMainTableMsg() {
        HomeActivity home = startHome();
        TextView work = (TextView) home.findViewById(R.id.tv_location);
        work.performClick();
        home.findViewById(R.id.tv_add).performClick();
        // After tapping tv_location and then tv_add, tv_location keeps the selected colour and
        // tv_home the unselected one, so tv_add does not move the selection.
        assertEquals(0xFF253238, work.getCurrentTextColor());
        assertEquals(0xFFB8C3CB, ((TextView) home.findViewById(R.id.tv_home)).getCurrentTextColor());
        // Exact list: each tap emits one mainTableMsg, in tap order, and tv_add's index is 100.
        assertEquals(Arrays.asList("mainTableMsg {\"index\":1}", "mainTableMsg {\"index\":100}"), AppHost.events());
    }

    @Test
    public void localBroadcastsBecomeJsEvents() {
        HomeActivity home = startHome();
        // Tapping tv_person first makes the login-success broadcast's return to tab 0 observable,
        // which tv_home's colour checks at the end.
        home.findViewById(R.id.tv_person).performClick();
        String user = "userInfoUpdateNotify {\"userInfo\":\"{";
        // Each case pairs an action suffix, appended to the package name, with the event prefix it
        // must produce; every broadcast carries E_PARAMS "{}".
        String[][] cases = {{"y.update.basedata", user}, {"y.update.unitInfo", user}, {"y.update.userInfo", user},
                {".change.AUTH", "taskStatusUpdateNotify {\"pageBusinessType\":165,"},
                {"y.update.unfinish.upload.count", "unfinishedTaskNumberChanged {}"},
                {"y.update.unreadmsg", "refreshUnreadMsg {}"}, {"y.login.success", "mainTableMsg {\"index\":0}"},
                {".ACTION_NOTIFICATION", "NotificationMsg {\"extra\":\"{}\"}"}};
        for (String[] c : cases) {
            // Clearing the log for each case means each assertion sees only the events of that
            // broadcast.
            ShadowLog.clear();
            LocalBroadcastManager.getInstance(home).sendBroadcast(
                    new Intent("com.talleno.propertycloud" + c[0]).putExtra("E_PARAMS", "{}"));
            idle();
            // The failure message names the action and the events seen, so it shows which mapping
            // broke.
            assertTrue(c[0] + " " + AppHost.events(), emitted(c[1]));
        }
        assertEquals(0xFF253238, ((TextView) home.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    @Test
    public void connectivityChangesEmitNetworkOpenAndClose() {
        HomeActivity home = startHome();
        // Four connectivity broadcasts are sent, and together they must yield exactly these two
        // events, in this order, each with null data.
        network(home, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        network(home, ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED);
        network(home, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Arrays.asList("NetworkOpen null", "NetworkClose null"), AppHost.events());
    }

    private static void network(HomeActivity home, int type, NetworkInfo.State state) {
        // Builds a NetworkInfo whose detailed state matches the given state; it goes out as
        // EXTRA_NETWORK_INFO on a global broadcast, not through LocalBroadcastManager.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    @Test
    public void backShowsTipAndSecondPressWithinTwoSecondsGoesHome() throws Exception {
        HomeActivity home = startHome();
        // Clears the starts left from home's own launch, so the null check below sees only what
        // the back presses start.
        shadowOf(home).clearNextStartedActivities();
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        // Waiting past 2 s makes the next press count as a first press again: another tip and no
        // activity start.
        Thread.sleep(2100);
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());
        // This press comes within 2 s of the previous one, so home starts an ACTION_MAIN intent
        // with CATEGORY_HOME and does not finish.
        home.onBackPressed();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void loginPageResultNotOkClosesTheApp() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // No one is logged in here, so home opens login for a result; that same intent is fed back
        // with each result code.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        assertFalse(home.isFinishing());
        shadowOf(home).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void permissionResultsReachTheReactListenerUntilItHandlesThem() {
        HomeActivity home = startHome();
        List<Integer> codes = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        // The listener records each code and returns true only once it holds two, signalling that
        // it handled the result.
        home.requestPermissions(camera, 7, (code, permissions, results) -> codes.add(code) && codes.size() == 2);
        assertEquals(7, shadowOf(home).getLastRequestedPermission().requestCode);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        for (int code = 7; code <= 9; code++) {
            home.onRequestPermissionsResult(code, camera, granted);
        }
        // Code 7 returns false and stays registered; code 8 returns true, after which code 9 no
        // longer reaches the listener.
        assertEquals(Arrays.asList(7, 8), codes);
    }
}
