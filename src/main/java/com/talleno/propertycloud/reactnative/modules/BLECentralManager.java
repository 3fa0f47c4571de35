/*
 * Lets JS check whether Bluetooth and camera are available and run a timed Bluetooth discovery for
 * devices whose names start with "MiniBeacon". scanWithTypeRoundCheck clears the shared name list,
 * registers mReceiver for ACTION_FOUND, starts discovery, and after 10 seconds stops the scan and
 * returns the collected names as a JSON array. mReceiver appends matching names to that list as
 * the system reports them. Availability results are the strings "1" or "0".
 */
package com.talleno.propertycloud.reactnative.modules;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.GsonBuilder;
import com.talleno.lib.helper.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙扫描
 */
public class BLECentralManager extends ReactContextBaseJavaModule {
  /**
   * Holds the matching device names from the current scan. It is cleared at the start of each scan
   * and read when the 10-second timer fires; found devices are added from the main thread.
   */
  private CopyOnWriteArrayList<String> deviceNameList = new CopyOnWriteArrayList<>();

  public BLECentralManager(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return "BLECentralManager";
  }

  @ReactMethod
  public void scanWithTypeRoundCheck(final Callback callback) {
    // Clearing first keeps names from an earlier scan out of this result.
    deviceNameList.clear();
    registerBroadcast();
    doDiscovery();
    // The Handler binds to the looper of the thread calling this bridge method, so the delayed
    // task runs on that thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        stopScan();
        // Gson turns the list into a JSON array string, for example ["MiniBeacon-01"], or [] when
        // nothing matched.
        String list2Json = new GsonBuilder().create().toJson(deviceNameList);
        callback.invoke(list2Json);
      }
    }, 10000);

  }

  @ReactMethod
  public void stopScan() {
    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
    // getDefaultAdapter returns null on devices without Bluetooth; there is no scan to stop then.
    if (blueadapter != null && blueadapter.isDiscovering()) {
      blueadapter.cancelDiscovery();
    }
  }

  @ReactMethod
  public void isBleAvaiable(Callback callback) {
    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter(); // 获取本地蓝牙适配器
    // "1" needs an adapter that exists and is switched on; a device without Bluetooth reports "0".
    String ret = blueadapter != null && blueadapter.isEnabled() ? "1" : "0";
    callback.invoke(ret);
  }

  @ReactMethod
  public void isCameraAvaiable(Callback callback) {
    // This reports only whether camera permission has been granted, not whether the device has a
    // camera.
    String ret = Utils.hasPermission(mReactContext, Manifest.permission.CAMERA) ? "1" : "0";
    callback.invoke(ret);
  }

  /**
   *  蓝牙扫描设备
   */
  private void doDiscovery() {
    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter(); // 获取本地蓝牙适配器
    // Without Bluetooth there is nothing to scan, and the scan reports an empty list.
    if (blueadapter == null) {
      return;
    }
    // A running discovery is cancelled before a new one starts, so the scan begins fresh.
    if (blueadapter.isDiscovering()) {
      blueadapter.cancelDiscovery();
    }
    blueadapter.startDiscovery(); // 开始蓝牙设备的扫描
  }

  private void registerBroadcast() {
    IntentFilter filter;
    filter = new IntentFilter(BluetoothDevice.ACTION_FOUND); // 用IntentFilter
    mReactContext.registerReceiver(mReceiver, filter); // 注册广播
  }

  private static ReactApplicationContext mReactContext;
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);    //获取设备
        // Many devices report no name; those fail the null check below and are skipped.
        String deviceName = device.getName();

        Log.d("devtrace", "onReceive: deviceName ==" + deviceName );
        // Names are matched by prefix only and not de-duplicated, so a device reported twice
        // appears twice in the result.
        if (deviceName != null && deviceName.startsWith("MiniBeacon")) {
          if (deviceNameList != null) {
            deviceNameList.add(deviceName);
          }
        }

      }
    }
  };

  @Override
  public boolean canOverrideExistingModule() {
    // Returning true lets this module replace another module already registered under the name
    // "BLECentralManager".
    return true;
  }
}
