package com.talleno.visalintercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talleno.propertycloud.visual.WyInCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 21's start: the intercom service is running and a door station rings; the call is taken up and the
 * door-station call screen is started on it. Stopping the service drops the core.
 */
@RunWith(RobolectricTestRunner.class)
public class LinphoneServiceTest {

    private ServiceController<LinphoneService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void doorStationCallOpensWyInCallActivity() {
        assertFalse(LinphoneService.isReady());
        service = Robolectric.buildService(LinphoneService.class).create();
        assertTrue(LinphoneService.isReady());

        LinphoneCall call = LinphoneManager.getLc().ringIncomingCall("0001_02_01_01");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WyInCallActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());

        service.destroy();
        service = null;
        assertFalse(LinphoneService.isReady());
        assertNull(LinphoneManager.getLc());
    }
}
