/*
 * Drives the navigation native module the way JavaScript would, against a logged-in home screen.
 * setUp starts the test server, logs in, builds HomeActivity and idles the main looper, then takes
 * the MultiModule from the main bundle's React context; every test calls it through nav. After
 * each call the test idles the looper so posted view changes have landed, then checks what sits
 * first in the window's content frame: the home panel or an opened ReactRootView. tearDown
 * destroys the activity before clearing the stored user info and stopping the server.
 */
package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableNativeMap;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.ReactNativeViewManager;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.phonebook.PhoneBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 25: NavigationManager, called as JS would, opens other bundles and native screens from home. */
@RunWith(RobolectricTestRunner.class)
public class NavigationManagerTest {

    /**
     * Kept for tearDown, which needs a context to reach the data manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private MultiModule nav;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The module lookup below needs the main bundle's React context, so work the activity
        // queued on the main looper is run first.
        idle();
        // Instance managers are looked up by module name and bundle file name; the home screen's
        // main bundle is the one registered under these two keys.
        nav = ReactNativeViewManager.getInstance().getKey("CommunityProperty", "index.android.bundle")
                .getCurrentReactContext().getNativeModule(MultiModule.class);
    }

    @After
    public void tearDown() {
        controller.destroy();
        ProviderModule.getDataManager(app).clearUserInfo();
        AppHost.stopServer();
    }

    /**
     * Runs every task queued on the paused main looper; navigation calls post their view swaps, so
     * assertions only see them after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At home this child is the panel; after startComponent the test expects an opened
     * ReactRootView here in its place.
     */
    private View content() {
        return ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startComponentOpensTheBundleInPlaceOfThePanelAndBackReturns() {
        View panel = home.findViewById(R.id.panel);
        WritableNativeMap options = new WritableNativeMap();
        // Put as an int here, but read back below with getDouble and a delta of 0, so 164 must
        // arrive in the params bundle as 164.0.
        options.putInt("taskType", 164);
        nav.startComponent("TestA", "index.testa", "RepairComplainPage", options);
        idle();
        ReactRootView bundle = (ReactRootView) content();
        // A null parent shows the panel was removed from the frame rather than covered by the
        // bundle.
        assertNull(panel.getParent());
        assertEquals("TestA", bundle.getJSModuleName());
        assertEquals("RepairComplainPage", bundle.getAppProperties().getString("keyPage"));
        assertEquals(164, bundle.getAppProperties().getBundle("params").getDouble("taskType"), 0);
        // startComponent was given "index.testa", yet the test expects the manager registered
        // under "index.testa.bundle", so ".bundle" is added to the name.
        ReactInstanceManager manager = ReactNativeViewManager.getInstance().getKey("TestA", "index.testa.bundle");
        assertSame(manager, bundle.getReactInstanceManager());

        WritableNativeMap info = new WritableNativeMap();
        info.putString("orderId", "42");
        nav.bundleTransmitInfo("TestA", "refreshOrder", info);
        // AppHost records each event sent to JavaScript as its name, a space and the payload as
        // JSON.
        assertTrue(AppHost.events().contains("refreshOrder {\"orderId\":\"42\"}"));

        nav.backLastBundle();
        idle();
        assertSame(panel, content());
        // Events are counted after going back, so a message to the closed bundle must add none.
        int events = AppHost.events().size();
        nav.bundleTransmitInfo("TestA", "refreshOrder", info);
        assertEquals(events, AppHost.events().size());

        // Opened again the bundle keeps its manager; a data update returns to the panel unless the
        // sender opts out.
        nav.startComponent("TestA", "index.testa", "VisitorPage", new WritableNativeMap());
        idle();
        assertSame(manager, ((ReactRootView) content()).getReactInstanceManager());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        Intent update = new Intent("com.talleno.propertycloudy.update.userInfo");
        // A copy of the update carrying isExitOtherBundle=false must leave the bundle open; the
        // plain update below has no such extra and must return to the panel, so a missing extra
        // counts as exit.
        broadcasts.sendBroadcast(new Intent(update).putExtra("isExitOtherBundle", false));
        idle();
        assertTrue(content() instanceof ReactRootView);
        broadcasts.sendBroadcast(update);
        idle();
        assertSame(panel, content());
    }

    @Test
    public void theBridgeRegistersTheModuleAndJsBacksWithOptionsOrNull() {
        View panel = home.findViewById(R.id.panel);
        // Both a null and an empty options map must close the bundle; the bundle is reopened on
        // each pass so each value starts from the same state.
        for (WritableNativeMap options : new WritableNativeMap[]{null, new WritableNativeMap()}) {
            nav.startComponent("TestA", "index.testa", "VisitorPage", new WritableNativeMap());
            idle();
            nav.backLastBundle(options);
            idle();
            assertSame(panel, content());
        }
    }

    @Test
    public void showTabbarHidesAndShowsTheTabBarAndItsMargin() {
        View tabs = home.findViewById(R.id.subpanel);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) home.findViewById(R.id.main_rn).getLayoutParams();
        // Hiding the bar also sets main_rn's bottom margin to 0, so the React view takes the freed
        // space.
        nav.showTabbar(false);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(0, params.bottomMargin);
        // With the bar hidden, back is handed to React, so no exit toast may appear.
        home.onBackPressed(); // goes to React, no exit tip
        assertEquals(0, ShadowToast.shownToastCount());
        nav.showTabbar(true);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Showing the bar restores the margin to the tab height from the dimension resource.
        assertEquals(home.getResources().getDimensionPixelOffset(R.dimen.main_tab_height), params.bottomMargin);
    }

    @Test
    public void startNativeComponentOpensTheScreenOfTheActionWithOptionsAsExtras() {
        // Clears earlier starts so the next read returns the intent from this call.
        shadowOf(app).clearNextStartedActivities();
        WritableNativeMap options = new WritableNativeMap();
        options.putString("title", "通讯录");
        options.putInt("type", 2);
        options.putBoolean("search", true);
        options.putMap("filter", new WritableNativeMap());
        // The screen is named by an action, not a class; the check below resolves it through the
        // manifest to PhoneBookActivity.
        nav.startNativeComponent("com.talleno.propertycloud.action.PHONE_BOOK", options);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneBookActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("通讯录", intent.getStringExtra("title"));
        assertEquals(2, intent.getIntExtra("type", 0));
        assertTrue(intent.getBooleanExtra("search", false));
        // The string, int and boolean options become extras; the nested map is expected not to
        // appear as one.
        assertFalse(intent.hasExtra("filter"));
        // The start is recorded on the application, and Android needs FLAG_ACTIVITY_NEW_TASK for
        // an activity started from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the screen from this intent checks that it starts with these extras; it is
        // destroyed at once.
        Robolectric.buildActivity(PhoneBookActivity.class, intent).setup().destroy();
    }
}
