/*
 * Tests the round-check page opened in two ways: through NetworkManager.messageClick, and through
 * MultiModule.startNativeComponent with ACTION. Both modules are taken from the home screen's
 * React context. Each test logs wuye01 in against a fresh backend and empties the cached task
 * list. react() builds HomeActivity on its first call and reuses its context after that. start()
 * resolves the started intent through the package manager and then builds RoundCheckActivity from
 * it. sign() first writes a task list of the given sign types into preferences. Assertions read
 * the launch options from the props of the page's ReactRootView, or check the toast and permission
 * request left when a check finishes the page.
 */
package com.talleno.propertycloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.reactnative.modules.MultiModule;
import com.talleno.propertycloud.reactnative.modules.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Job 17, the round-check page: started from NetworkManager.messageClick (event type 8), or by JS through
 * NavigationManager.startNativeComponent with the manifest's action, with the launch options the React page gets for
 * each keyPage; the sign-in page's checks of camera, location and Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundCheckActivityTest {

    /**
     * The intent action that startNativeComponent fires. start() asserts that the manifest
     * resolves it to RoundCheckActivity.
     */
    private static final String ACTION = "com.talleno.propertycloud.action.ROUND_CHECK";

    /**
     * The logged-in user's data, used to seed the cached task, point and condition lists.
     */
    private DataManager dataManager;

    private HomeActivity home;

    /**
     * Null until react() is first called. JUnit makes a new test instance for each test, so every
     * test starts a new home and context.
     */
    private ReactContext react;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
        dataManager = ProviderModule.getDataManager(RuntimeEnvironment.getApplication());
        // Cleared so each test starts with no cached tasks. sign() overwrites the entry on every
        // call.
        dataManager.setPrefEntry("check_task_list", "");
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void messageClickOpensTaskDetailWithLaunchOptions() throws Exception {
        // An event type other than 8 starts nothing.
        NetworkManager network = react().getNativeModule(NetworkManager.class);
        WritableNativeMap other = new WritableNativeMap();
        other.putInt("eventType", 3);
        other.putString("eventId", "m1");
        network.messageClick(other);
        assertNull(shadowOf(home).getNextStartedActivity());

        WritableNativeMap click = new WritableNativeMap();
        click.putInt("eventType", 8);
        click.putString("eventId", "m1001");
        // Event type 8 with an eventId opens the round-check task detail.
        network.messageClick(click);
        RoundCheckActivity page = AppHost.startNext(home, RoundCheckActivity.class).get();

        ReactRootView root = rootOf(page);
        // The page runs the JS module "CommunityProperty". The props below are its launch options.
        assertEquals("CommunityProperty", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        // The token, unit and user come from the logged-in session.
        assertEquals(dataManager.getToken(), props.getString("token"));
        assertEquals("10010001", props.getString("unitId"));
        assertEquals("u1001", props.getString("userId"));
        // Paging starts at page 1 with 5 rows per page.
        assertEquals(1, props.getInt("pageNo"));
        assertEquals(5, props.getInt("pageSize"));
        assertEquals("roundCheckDetail", props.getString("keyPage"));
        // The eventId of the message becomes the missionId of the detail page.
        assertEquals("m1001", props.getString("missionId"));
        assertEquals(Arrays.asList("patrol_sign_up", "patrol_assign"), props.getStringArrayList("funcArr"));
        // A dialog is already showing once the page has opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listAndApplyPagesGetTheirOptions() {
        // Null options open the list page. Its props carry none of the keys used only by the
        // detail, apply or sign-in pages.
        Bundle list = rootOf(start(null)).getAppProperties();
        assertEquals("roundCheck", list.getString("keyPage"));
        assertFalse(list.containsKey("missionId") || list.containsKey("pageType") || list.containsKey("signType"));

        WritableNativeMap options = new WritableNativeMap();
        options.putString("keyPage", "roundCheckApply");
        // The apply page gets the type as pageType, and a page name to go with that type.
        options.putString("type", "3");
        Bundle apply = rootOf(start(options)).getAppProperties();
        assertEquals("roundCheckApply", apply.getString("keyPage"));
        assertEquals("3", apply.getString("pageType"));
        assertEquals("投诉", apply.getString("pageName"));
    }

    @Test
    public void signInChecksCameraLocationAndBluetooth() {
        // nothing cached: no check, signType -1
        RoundCheckActivity page = sign();
        assertFalse(page.isFinishing());
        Bundle props = rootOf(page).getAppProperties();
        // With nothing cached, signType is -1 and the task JSON is passed as the cached empty
        // string.
        assertEquals(-1, props.getInt("signType"));
        assertEquals("", props.getString("roundCheckTaskJsonStr"));

        // both kinds: no check at all, signType 3
        page = sign(1, 2);
        assertFalse(page.isFinishing());
        assertEquals(3, rootOf(page).getAppProperties().getInt("signType"));
        // No permission request and no toast: neither the camera check nor the Bluetooth check
        // ran.
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertNull(ShadowToast.getTextOfLatestToast());

        // RFID tasks need the camera
        page = sign(1);
        // Without the camera permission, the page finishes at once, shows a toast and asks for
        // CAMERA alone, with its own request code.
        assertTrue(page.isFinishing());
        assertEquals("请打开相机相关权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(12121, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Points and conditions are cached under their own keys, so the passing sign-in can be
        // checked for both.
        dataManager.setPrefEntry("check_point_list", "[{\"id\":\"p1\"}]");
        dataManager.setPrefEntry("check_condition_list", "[{\"id\":\"c1\"}]");
        page = sign(1);
        assertFalse(page.isFinishing());
        props = rootOf(page).getAppProperties();
        assertEquals(1, props.getInt("signType"));
        // The task JSON is passed unchanged from the cache, and points and conditions each come
        // from their own entry.
        assertEquals(dataManager.getCheckTaskList(), props.getString("roundCheckTaskJsonStr"));
        assertEquals("[{\"id\":\"p1\"}]", props.getString("roundCheckPointJsonStr"));
        assertEquals("[{\"id\":\"c1\"}]", props.getString("roundCheckPointStatusJsonStr"));

        // Bluetooth tasks need the location permissions, then Bluetooth on
        page = sign(2);
        // Bluetooth tasks first need both location permissions, asked for in one request with a
        // different code than the camera's.
        assertTrue(page.isFinishing());
        assertEquals("请打开手机蓝牙相关权限", ShadowToast.getTextOfLatestToast());
        request = shadowOf(page).getLastRequestedPermission();
        assertEquals(1212, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is granted now but the adapter is off. The page still finishes, this time with
        // the Bluetooth toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        page = sign(2);
        assertTrue(page.isFinishing());
        assertEquals("请打开手机蓝牙", ShadowToast.getTextOfLatestToast());
        // This page asked for nothing, so the location check passed before the adapter check
        // failed.
        assertNull(shadowOf(page).getLastRequestedPermission());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        page = sign(2);
        assertFalse(page.isFinishing());
        // With permissions granted and Bluetooth on, the page stays open with signType 2.
        assertEquals(2, rootOf(page).getAppProperties().getInt("signType"));
    }

    /** Opens the sign-in page with the cached tasks of the given sign types (none: nothing cached). */
    private RoundCheckActivity sign(int... types) {
        // Builds the cached list from the types. For example, sign(1, 2) stores
        // {"list":[{"signType":1},{"signType":2}]}, and sign() stores "".
        StringBuilder tasks = new StringBuilder();
        for (int type : types) {
            // A comma goes only before the second and later entries.
            tasks.append(tasks.length() == 0 ? "" : ",").append("{\"signType\":").append(type).append('}');
        }
        dataManager.setPrefEntry("check_task_list", tasks.length() == 0 ? "" : "{\"list\":[" + tasks + "]}");
        WritableNativeMap options = new WritableNativeMap();
        options.putString("keyPage", "roundCheckSign");
        // The sign-in page is chosen by keyPage alone.
        return start(options);
    }

    /** Opens the page as JS does: NavigationManager.startNativeComponent with the manifest's action. */
    private RoundCheckActivity start(WritableNativeMap options) {
        MultiModule navigation = react().getNativeModule(MultiModule.class);
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that getNextStartedActivity returns this call's intent, not one left by an
        // earlier start.
        shadowOf(app).clearNextStartedActivities();
        navigation.startNativeComponent(ACTION, options);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks the manifest's intent filter for ACTION,
        // not a component set on the intent.
        assertEquals(RoundCheckActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Built from the started intent, so the page reads its options from the same extras that
        // JS passed.
        return Robolectric.buildActivity(RoundCheckActivity.class, intent).setup().get();
    }

    /** The React context of the home screen, started once per test. */
    private ReactContext react() {
        if (react == null) {
            // Home hosts a ReactRootView as the first child of main_rn. Its instance manager holds
            // the current React context.
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ViewGroup main = (ViewGroup) home.findViewById(R.id.main_rn);
            react = ((ReactRootView) main.getChildAt(0)).getReactInstanceManager().getCurrentReactContext();
        }
        return react;
    }

    private static ReactRootView rootOf(RoundCheckActivity page) {
        // The page puts its ReactRootView as the first child of the content view.
        return (ReactRootView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }
}
