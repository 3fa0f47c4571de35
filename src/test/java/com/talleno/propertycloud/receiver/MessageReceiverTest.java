/*
 * Checks that broadcasts shaped like JPush's reach the app's MessageReceiver and end at the home
 * screen, the login page or a cancelled notification. push sends the broadcast to this package
 * with JPush's extras and idles the main looper so the receiver and what it posts have run;
 * lastNotificationMsg reads the newest NotificationMsg event AppHost recorded. start builds an
 * activity and records its controller so tearDown can destroy it before clearing user info and
 * stopping the server. setUp resets the static LoginActivity.isStart.
 */
package com.talleno.propertycloud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.TransparentActivity;
import com.talleno.propertycloud.WelcomeActivity;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 3: JPush broadcasts reach MessageReceiver and are routed to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    private static final String TASK = "{\"typeC\":\"2001\",\"title\":\"新任务\"}";
    private static final String LOGOUT = "{\"typeC\":\"1004\",\"title\":\"下线通知\"}";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built through start, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        LoginActivity.isStart = false; // static: another test's login page may have left it set
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        ProviderModule.getDataManager(app).clearUserInfo();
        AppHost.stopServer();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a broadcast as JPush does: to the app's package and category, with JPush's extras. */
    private void push(String action, String extra) {
        // The action is JPush's prefix plus the suffix, e.g. "NOTIFICATION_OPENED"; notification
        // id 5 matches the notification posted in notLoggedInCancelsTheNotification.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_ID", 5)
                .putExtra("cn.jpush.android.ALERT", "账号已在其他设备登录")
                .putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        idle();
    }

    private static String lastNotificationMsg() {
        // reduce keeps the last match, so this is the newest NotificationMsg, or null when there
        // is none.
        return AppHost.events().stream().filter(event -> event.startsWith("NotificationMsg "))
                .reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void openedNotificationReachesHomeDirectlyOrThroughTransparentActivity() {
        AppHost.login("wuye01", "123456");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        push("REGISTRATION", "");
        // A registration broadcast only logs the id under the JPush tag.
        assertTrue(ShadowLog.getLogsForTag("JPush").toString().contains("接收Registration Id : reg-1"));

        push("NOTIFICATION_OPENED", TASK);
        // With home resumed, an opened push goes straight to JavaScript, its extra passed as an
        // escaped JSON string.
        assertEquals("NotificationMsg {\"extra\":\"{\\\"typeC\\\":\\\"2001\\\",\\\"title\\\":\\\"新任务\\\"}\"}",
                lastNotificationMsg());

        // Once home is stopped, an opened push is not emitted at once; home starts
        // TransparentActivity for a result, which the test runs and hands back.
        started.get(0).pause().stop();
        ShadowLog.clear();
        push("NOTIFICATION_OPENED", TASK);
        assertNull(lastNotificationMsg());
        Intent transparent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity bridge = start(TransparentActivity.class, transparent);
        shadowOf(home).receiveResult(transparent, shadowOf(bridge).getResultCode(), shadowOf(bridge).getResultIntent());
        // The event after the bridge's result is posted to the looper, so the clock is advanced
        // before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(lastNotificationMsg().contains("2001"));

        // A received, not opened, push adds isReceive set to "1".
        push("NOTIFICATION_RECEIVED", "{\"typeC\":\"4008\"}");
        assertEquals("NotificationMsg {\"isReceive\":\"1\",\"extra\":\"{\\\"typeC\\\":\\\"4008\\\"}\"}",
                lastNotificationMsg());
    }

    @Test
    public void openedNotificationStartsHomeWithParamsWhenHomeIsNotAlive() {
        AppHost.login("wuye01", "123456");
        push("NOTIFICATION_OPENED", TASK);
        // With no home alive, the receiver starts home from the application with
        // FLAG_ACTIVITY_NEW_TASK and the extra as E_PARAMS.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TASK, intent.getStringExtra("E_PARAMS"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(HomeActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        HomeActivity home = start(HomeActivity.class, intent);
        ReactRootView root = (ReactRootView) ((ViewGroup) home.findViewById(R.id.main_rn)).getChildAt(0);
        // The E_PARAMS value reaches the main bundle as its notificationExtra property.
        assertEquals(TASK, root.getAppProperties().getString("notificationExtra"));
    }

    @Test
    public void logoutPushShowsDialogWhoseButtonsOpenTheLoginPage() {
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Each pass logs in again and starts a new home, since the previous pass ended logged
            // out.
            AppHost.login("wuye01", "123456");
            HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
            push("NOTIFICATION_RECEIVED", LOGOUT);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            idle();
            assertFalse(ProviderModule.getDataManager(app).isLogin());
            // Whichever button was pressed, the next activity home started must be the login page.
            AppHost.startNext(home, LoginActivity.class).destroy();
        }
    }

    @Test
    public void openedLogoutPushGoesThroughWelcomeToHome() {
        AppHost.login("wuye01", "123456");
        push("NOTIFICATION_OPENED", LOGOUT);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An opened logout push starts WelcomeActivity, which finishes and starts HomeActivity.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity welcome = start(WelcomeActivity.class, intent);
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notLoggedInCancelsTheNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No login in this test, so receiving a push must cancel notification 5 and emit nothing.
        manager.notify(5, new Notification.Builder(app, "jpush").setContentTitle("新任务").build());
        push("NOTIFICATION_RECEIVED", TASK);
        assertNull(shadowOf(manager).getNotification(5));
        assertNull(lastNotificationMsg());
    }
}
