package com.talleno.visalintercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.visual.WyInCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

/**
 * Job 21's start: the intercom service is running and a door station rings; the call is taken up and the
 * door-station call screen opens on it, naming the estate, building and door from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LinphoneServiceTest {

    private ServiceController<LinphoneService> service;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AppHost.stopServer();
    }

    @Test
    public void doorStationCallOpensWyInCallActivity() throws Exception {
        assertFalse(LinphoneService.isReady());
        service = Robolectric.buildService(LinphoneService.class).create();
        assertTrue(LinphoneService.isReady());

        LinphoneCall call = LinphoneManager.getLc().ringIncomingCall("1001_0001_01_02");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WyInCallActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());

        final WyInCallActivity activity = Robolectric.buildActivity(WyInCallActivity.class, started).setup().get();
        assertTrue(LinphoneManager.getLc().isMicMuted());
        assertTrue(activity.findViewById(R.id.opendoor_layout).isShown());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.rl_incall_title).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("锦绣花园", ((TextView) activity.findViewById(R.id.tv_title_unit)).getText().toString());
        assertEquals("01栋02单元", ((TextView) activity.findViewById(R.id.tv_title_build)).getText().toString());
        assertEquals("1栋2单元门口机", ((TextView) activity.findViewById(R.id.tv_title_door_name)).getText().toString());

        service.destroy();
        service = null;
        assertFalse(LinphoneService.isReady());
        assertNull(LinphoneManager.getLc());
    }
}
