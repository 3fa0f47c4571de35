/*
 * Robolectric tests drive the intercom, from LinphoneService registering SIP accounts to the call
 * screens. An incoming call from a door station opens WyInCallActivity and one from an indoor unit
 * opens WyInDoorCallActivity. The tests tap answer, open-door, speaker, snapshot and hang-up, then
 * check the LinphoneCore, notifications, toasts and the backend's uploads. setUp starts the
 * backend, resets ServiceManager's static flags so each test starts as a fresh process would, and
 * reports Wi-Fi; tearDown destroys any service built and stops the backend. Helpers play Android's
 * part: runStartedService creates the service the app asked for, ring has the core ring and opens
 * the screen the app started, and idle advances the main looper's clock so call timers fire.
 */
package com.talleno.propertycloud.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;
import com.talleno.visalintercom.LinphoneService;
import com.talleno.visalintercom.utils.SettingsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/**
 * Jobs 20-22: the intercom service (ServiceManager, LinphoneService) with its SIP accounts, and the call screens
 * for a door station (WyInCallActivity) and an indoor unit (WyInDoorCallActivity), on the linphone stand-in
 * (the host rings the calls) and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {

    /**
     * Callers' SIP user names; ring with DOOR opens WyInCallActivity and ring with INDOOR opens
     * WyInDoorCallActivity.
     */
    private static final String DOOR = "1001_0001_01_02";
    private static final String INDOOR = "1001_0001_01_02_0301";

    private Application app;
    /**
     * Kept so tearDown can destroy it; it stays null when a test never creates the service.
     */
    private ServiceController<LinphoneService> service;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // A fresh process: the intercom's SIP config not yet fetched.
        Field fetched = ServiceManager.class.getDeclaredField("initInfoFlag");
        fetched.setAccessible(true);
        fetched.setBoolean(null, false);
        ServiceManager.isWyUserRegisted = false;
        // Wi-Fi by default; the mobile-data test switches the active network afterwards.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AppHost.stopServer();
    }

    @Test
    public void homeStartRegistersTheAccountsAndLogoutStopsTheService() throws Exception {
        AppHost.login("wuye01", "123456");
        shadowOf(app).grantPermissions(OEHelper.getTalkBackAppPermission());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's setup asks to start the service; the accounts register asynchronously, so their
        // count is awaited.
        runStartedService();
        final LinphonePreferences prefs = LinphonePreferences.instance();
        AppHost.waitFor(() -> prefs.getAccountCount() == 2);

        LinphoneCore lc = LinphoneManager.getLc();
        assertEquals("10010001", SettingsUtils.getUnitId(app));
        assertEquals("00001001", prefs.getAccountUsername(0));
        assertEquals("w3800000001", prefs.getAccountUsername(1));
        // The unit's SIP server from the signed config request.
        assertEquals("127.0.0.1:5060", lc.getProxyConfigList()[1].getDomain());
        List<String> enabled = new ArrayList<>();
        // Audio codecs then video codecs, in the core's order; the list below also checks that
        // every other codec is disabled.
        for (PayloadType[] codecs : new PayloadType[][] {lc.getAudioCodecs(), lc.getVideoCodecs()}) {
            for (PayloadType pt : codecs) {
                if (lc.isPayloadTypeEnabled(pt)) {
                    enabled.add(pt.toString());
                }
            }
        }
        assertEquals(Arrays.asList("opus/48000", "speex/8000", "PCMU/8000", "PCMA/8000", "iLBC/8000",
                "VP8/90000", "H264/90000"), enabled);
        assertEquals("qvga", lc.getPreferredVideoSizeName());
        assertTrue(lc.getVideoAutoAcceptPolicy());

        // JS logs out: the accounts go at once, the service is stopped a little later.
        ReactRootView root = (ReactRootView) ((ViewGroup) home.findViewById(R.id.main_rn)).getChildAt(0);
        // The accounts are removed during the call itself, since their count is asserted at once.
        root.getReactInstanceManager().getCurrentReactContext().getNativeModule(AppReactModule.class).getToLogIn();
        assertEquals(0, prefs.getAccountCount());
        // 15 s of looper time lets the delayed stop of the service run.
        idle(15);
        assertEquals(LinphoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theServiceStartsOnlyWithItsPermissionsAndALogin() {
        // With no user, no service starts; with a user but RECORD_AUDIO denied, none starts
        // either, so both are needed.
        ProviderModule.getDataManager(app).clearUserInfo();
        shadowOf(app).grantPermissions(OEHelper.getTalkBackAppPermission());
        ServiceManager.arouseService(app);
        assertNull(shadowOf(app).getNextStartedService());

        AppHost.login("wuye01", "123456");
        shadowOf(app).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        ServiceManager.arouseService(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void doorStationCallAnswerOpenDoorSpeakerSnapshotHangUp() throws Exception {
        startIntercom();
        LinphoneCore lc = LinphoneManager.getLc();
        WyInCallActivity screen = ring(DOOR, WyInCallActivity.class).get();
        assertTitle(screen, "1栋2单元门口机");
        assertTrue(LinphoneManager.getInstance().isRinging());
        // While ringing, before any answer, the mic is muted and the speaker is off.
        assertTrue(lc.isMicMuted());
        assertFalse(lc.isSpeakerEnabled());

        answer(screen, lc);
        click(screen, R.id.opendoor_layout);
        // The door-open tap adds '#' to the DTMF log after the six digits sent on answer.
        assertEquals("000000#", lc.getSentDtmfs());
        assertEquals("已开门", ((TextView) screen.findViewById(R.id.open_text)).getText().toString());
        // Answering turned the speaker on; this tap turns it off and the next control turns it
        // back on.
        click(screen, R.id.speaker_layout);
        assertFalse(lc.isSpeakerEnabled());
        click(screen, R.id.speakerBut);
        assertTrue(lc.isSpeakerEnabled());

        snapshotUploaded(screen, DOOR);
        hangUp(screen, lc);
    }

    @Test
    public void indoorCallAnswerSpeakerSnapshotHangUp() throws Exception {
        startIntercom();
        LinphoneCore lc = LinphoneManager.getLc();
        WyInDoorCallActivity screen = ring(INDOOR, WyInDoorCallActivity.class).get();
        assertTitle(screen, "1栋2单元301室内机");
        // The indoor screen has no open-door control.
        assertNull(screen.findViewById(R.id.opendoor_layout));

        answer(screen, lc);
        click(screen, R.id.speaker_layout);
        assertFalse(lc.isSpeakerEnabled());
        snapshotUploaded(screen, INDOOR);
        hangUp(screen, lc);

        // An 11-character account (a phone) has no building: no title.
        WyInDoorCallActivity phone = ring("w3800000002", WyInDoorCallActivity.class).get();
        idle(1);
        assertEquals(View.GONE, phone.findViewById(R.id.rl_incall_title).getVisibility());
    }

    @Test
    public void ringAndCallTimeOuts() throws Exception {
        startIntercom();
        LinphoneCore lc = LinphoneManager.getLc();
        // Unanswered: the door station's call is hung up after 30 s, the indoor unit's after 40 s.
        assertHungUpAfter(ring(DOOR, WyInCallActivity.class).get(), 30, lc);
        assertHungUpAfter(ring(INDOOR, WyInDoorCallActivity.class).get(), 40, lc);
        // Answered: the door station's call is limited to 90 s, the indoor unit's is not.
        WyInCallActivity door = ring(DOOR, WyInCallActivity.class).get();
        // The answered door call's 90 s limit is counted from the answer.
        click(door, R.id.iv_jieting);
        assertHungUpAfter(door, 90, lc);
        click(ring(INDOOR, WyInDoorCallActivity.class).get(), R.id.iv_jieting);
        idle(300);
        // The only call left is the answered indoor one, still up after 300 s.
        assertEquals(1, lc.getCallsNb());
    }

    @Test
    public void onMobileDataTheCallAsksFirst() throws Exception {
        startIntercom();
        // Mobile data is reported after the service starts, so the call asks first and the video
        // surface stays hidden meanwhile.
        network(ConnectivityManager.TYPE_MOBILE);
        LinphoneCore lc = LinphoneManager.getLc();
        WyInCallActivity door = ring(DOOR, WyInCallActivity.class).get();
        LinphoneCall call = lc.getCurrentCall();
        assertEquals(View.GONE, door.findViewById(R.id.incall_wy_videoSurface).getVisibility());
        // Audio only: answered, video dropped a few seconds later, no snapshot.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(6);
        assertEquals("000000", lc.getSentDtmfs());
        assertFalse(call.getCurrentParamsCopy().getVideoEnabled());
        assertEquals(View.VISIBLE, door.findViewById(R.id.img_audio).getVisibility());
        assertEquals(View.GONE, door.findViewById(R.id.cap_layout).getVisibility());
        hangUp(door, lc);

        WyInDoorCallActivity indoor = ring(INDOOR, WyInDoorCallActivity.class).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining ends the call; idle(0) runs the tasks already posted, which finish the screen.
        idle(0);
        assertEquals(0, lc.getCallsNb());
        assertTrue(indoor.isFinishing());
    }

    @Test
    public void aCallEndedByTheCallerClosesTheScreenOrLeavesItWithoutACall() throws Exception {
        startIntercom();
        LinphoneCore lc = LinphoneManager.getLc();
        WyInCallActivity shown = ring(DOOR, WyInCallActivity.class).get();
        lc.terminateCall(lc.getCurrentCall());
        // A caller hang-up while the screen is shown finishes it at once.
        assertTrue(shown.isFinishing());

        // Away from the screen: a "talking" notification; the call ends meanwhile.
        ActivityController<WyInCallActivity> away = ring(DOOR, WyInCallActivity.class);
        // Pausing puts the screen out of view, and the service posts the talking notification with
        // id 100000.
        away.pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("正在可视对讲通话中",
                shadowOf(notifications).getNotification(100000).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        lc.terminateCall(lc.getCurrentCall());
        away.resume();
        // Resumed after the call ended, the screen stays open; a snapshot then fails with a toast
        // and nothing is uploaded.
        assertFalse(away.get().isFinishing());
        click(away.get(), R.id.cap_layout);
        AppHost.waitFor(() -> "截图上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(BackendServer.state().uploads().isEmpty());
        click(away.get(), R.id.iv_hang_up);
        assertTrue(away.get().isFinishing());
        // The notification tapped later opens a screen that closes at once, for either caller.
        assertTrue(reopen(WyInCallActivity.class).create().get().isFinishing());
        ring(INDOOR, WyInDoorCallActivity.class).pause();
        lc.terminateCall(lc.getCurrentCall());
        assertTrue(reopen(WyInDoorCallActivity.class).create().get().isFinishing());
    }

    @Test
    public void anAnsweredCallReopenedFromTheNotificationGoesOn() throws Exception {
        startIntercom();
        LinphoneCore lc = LinphoneManager.getLc();
        for (Class<? extends Activity> screen : Arrays.asList(WyInCallActivity.class, WyInDoorCallActivity.class)) {
            ActivityController<? extends Activity> left = ring(screen == WyInCallActivity.class ? DOOR : INDOOR, screen);
            click(left.get(), R.id.iv_jieting);
            // Six seconds lets the answer's DTMF digits be sent.
            idle(6);
            // Back: the screen closes, the call goes on.
            left.pause().stop().destroy();
            Activity back = reopen(screen).setup().get();
            // 45 s passes the indoor unit's 40 s ring limit, which does not apply once a call is
            // answered.
            idle(45);
            assertFalse(lc.isMicMuted());
            assertTrue(lc.isSpeakerEnabled());
            assertEquals(1, lc.getCallsNb());
            hangUp(back, lc);
        }
    }

    @Test
    public void namesArrivingAfterTheScreenClosedAreDropped() throws Exception {
        startIntercom();
        for (Class<? extends Activity> screen : Arrays.asList(WyInCallActivity.class, WyInDoorCallActivity.class)) {
            LinphoneManager.getLc().ringIncomingCall(screen == WyInCallActivity.class ? DOOR : INDOOR);
            // Each screen is created and destroyed right after the ring, so its caller-name lookup
            // returns after it closed.
            Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).create().destroy();
        }
        // The real sleep lets background lookups return, and idle(0) runs their posted results; no
        // toast means they were dropped.
        Thread.sleep(1000);
        idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- host's part

    /** Logged in with permissions, the service started as after login, the accounts registered. */
    private void startIntercom() throws Exception {
        AppHost.login("wuye01", "123456");
        shadowOf(app).grantPermissions(OEHelper.getTalkBackAppPermission());
        ServiceManager.arouseService(app);
        runStartedService();
        AppHost.waitFor(() -> LinphonePreferences.instance().getAccountCount() == 2);
    }

    /** Android's part: creates the service the app asked to start and lists it as running. */
    private void runStartedService() {
        // The started service must be LinphoneService; it is then created from the app's own
        // intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LinphoneService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(LinphoneService.class, intent).create();
        // Listing the service in ActivityManager's running services makes the app's
        // running-service queries see it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    /** The caller rings; the screen LinphoneService starts is opened. */
    private <T extends Activity> ActivityController<T> ring(String user, Class<T> screen) {
        LinphoneManager.getLc().ringIncomingCall(user);
        // Ringing makes the app start a screen; getNextStartedActivity takes that intent off the
        // queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The user taps the "talking" notification. */
    private <T extends Activity> ActivityController<T> reopen(Class<T> screen) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent of notification 100000's content intent is what a tap on the
        // notification would start.
        return Robolectric.buildActivity(screen,
                shadowOf(shadowOf(notifications).getNotification(100000).contentIntent).getSavedIntent());
    }

    /** Estate, building and unit from the caller's name, and the caller's name from the server. */
    private void assertTitle(Activity screen, String callerName) throws Exception {
        // The title appears only after the server answers, so its visibility is awaited.
        AppHost.waitFor(() -> screen.findViewById(R.id.rl_incall_title).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("锦绣花园", "01栋02单元", callerName),
                AppHost.texts(screen.findViewById(R.id.rl_incall_title)));
    }

    private void answer(Activity screen, LinphoneCore lc) {
        click(screen, R.id.iv_jieting);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_jieting).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speaker_layout).getVisibility());
        assertFalse(LinphoneManager.getInstance().isRinging());
        // Six seconds of looper time lets the answer's DTMF digits be sent before they are
        // checked.
        idle(6);
        assertEquals("000000", lc.getSentDtmfs());
        assertFalse(lc.isMicMuted());
        assertTrue(lc.isSpeakerEnabled());
    }

    private void snapshotUploaded(Activity screen, String room) throws Exception {
        click(screen, R.id.cap_layout);
        AppHost.waitFor(() -> "截图上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file under the room's folder and one upload whose x:json param names the
        // room.
        File dir = new File(Environment.getExternalStorageDirectory(), "oecommunity/talkback/" + room);
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, BackendServer.state().uploads().size());
        assertEquals("{\"room\":\"" + room + "\"}",
                BackendServer.state().uploads().get(0).getAsJsonObject("params").get("x:json").getAsString());
    }

    private void hangUp(Activity screen, LinphoneCore lc) {
        click(screen, R.id.iv_hang_up);
        assertEquals(0, lc.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    private void assertHungUpAfter(Activity screen, int seconds, LinphoneCore lc) {
        // For 30 s: after 29 s the call is still up, and at 30 s it has been hung up and the
        // screen is finishing.
        idle(seconds - 1);
        assertEquals(1, lc.getCallsNb());
        idle(1);
        assertEquals(0, lc.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type becomes the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void idle(int seconds) {
        // idleFor advances the main looper's clock and runs tasks due by then; 0 runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
