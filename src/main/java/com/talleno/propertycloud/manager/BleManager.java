/*
 * Scans for nearby Bluetooth LE devices and reports matches to an Action1<Object> callback. On API
 * 21 and later MyLeScanCallback receives each scan result and hands mCallback either a device name
 * or a BleBeaconBean parsed from the advertisement bytes. The constructor records whether the
 * device has a Bluetooth adapter at all, and isEnable and stopScan check that before touching the
 * adapter, so they are no-ops on hardware without Bluetooth.
 */
package com.talleno.propertycloud.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import com.talleno.propertycloud.models.bean.BleBeaconBean;

import java.util.List;

import rx.functions.Action1;

/**
 * 蓝牙扫描，监听周围的一个ibeacon
 */
public class BleManager {
	public static final String TAG = BleManager.class.getSimpleName();
	/**
	 * 是否支持蓝牙
	 */
	private boolean mIsSupportBluetooth = false;
	private boolean mIsScanning = false;
	private Action1<Object> mCallback;
	private MyLeScanCallback leScanCallback;
	BluetoothAdapter mBluetoothAdapter;
	public BleManager() {
		// The LE callback is created only on API 21 and later; on older versions leScanCallback
		// stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			leScanCallback = new MyLeScanCallback();
		}

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			// A null default adapter means the device has no Bluetooth; this flag lets isEnable
			// return false instead of dereferencing null.
			mIsSupportBluetooth = true;
		}

	}

	public boolean isEnable(){
		if (mIsSupportBluetooth) {
			return	mBluetoothAdapter.isEnabled();
		}else {
			return false;
		}
	}
	public void stopScan() {
		Log.d(TAG, "停止扫描 ");
		if (mIsSupportBluetooth && isEnable()) {
			mIsScanning = false;
			// Strictly above LOLLIPOP the LE scan is stopped with leScanCallback, since the
			// scanner identifies a scan by its callback object; otherwise classic discovery is
			// cancelled.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				mBluetoothAdapter.getBluetoothLeScanner().stopScan(leScanCallback);
			} else {
				mBluetoothAdapter.cancelDiscovery();
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private class MyLeScanCallback extends ScanCallback {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			String name = result.getDevice().getName();
			Log.d(TAG, "onScanResult " + name);
			// One result can trigger two callbacks: the device name as a String when it contains
			// "MiniBeacon_", and below a BleBeaconBean when the raw bytes pass isBeaconDevice, so
			// receivers must handle both types.
			if (name != null && name.contains("MiniBeacon_")) {
				Log.d(TAG, "onScanResult 检测到 定位点, 开始上报");
				mCallback.call(name);
			}

			ScanRecord scanRecord = result.getScanRecord();
			if (scanRecord != null) {
				byte[] rawBytes = result.getScanRecord().getBytes();
				if (BleBeaconBean.isBeaconDevice(rawBytes)) {
					BleBeaconBean beaconBean = new BleBeaconBean();
					beaconBean.parse(rawBytes);
					mCallback.call(beaconBean);
				}
			}

			super.onScanResult(callbackType, result);
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			Log.d(TAG, "onBatchScanResults ");
			super.onBatchScanResults(results);
		}

		@Override
		public void onScanFailed(int errorCode) {
			Log.d(TAG, "onScanFailed " + errorCode);
			super.onScanFailed(errorCode);
		}
	}

}
