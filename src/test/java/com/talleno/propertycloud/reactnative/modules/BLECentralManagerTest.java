package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;

/** Job 28: BLECentralManager called as JS calls it; Bluetooth discovery plays the beacons nearby. */
@RunWith(RobolectricTestRunner.class)
public class BLECentralManagerTest {

    private BLECentralManager module;
    private BluetoothAdapter adapter;
    private Object[] reply;
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            reply = args;
        }
    };

    @Before
    public void setUp() throws Exception {
        module = AppReactModuleTest.start(BLECentralManager.class);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private void found(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:" + (10 + (name == null ? 0 : name.length())));
        shadowOf(device).setName(name);
        HomeActivity.sInstance.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void scanCallsBackTheMiniBeaconsFoundInTenSeconds() {
        shadowOf(adapter).setEnabled(true);
        module.scanWithTypeRoundCheck(callback);
        assertTrue(adapter.isDiscovering());
        found("MiniBeacon_01");
        found("Phone");
        found(null);
        found("MiniBeacon_02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(reply);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[\"MiniBeacon_01\",\"MiniBeacon_02\"]", reply[0]);
        assertFalse(adapter.isDiscovering());

        adapter.startDiscovery();
        module.stopScan();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void bluetoothAndCameraQueries() {
        shadowOf(adapter).setEnabled(false);
        module.isBleAvaiable(callback);
        assertEquals("0", reply[0]);
        shadowOf(adapter).setEnabled(true);
        module.isBleAvaiable(callback);
        assertEquals("1", reply[0]);
        module.isCameraAvaiable(callback);
        assertEquals("0", reply[0]);
        shadowOf(HomeActivity.sInstance.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.isCameraAvaiable(callback);
        assertEquals("1", reply[0]);
    }
}
