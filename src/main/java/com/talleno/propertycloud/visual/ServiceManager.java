/*
 * Brings up the Linphone intercom service for a logged-in user and registers its SIP accounts.
 * arouseService or startTalkBack starts LinphoneService, then initLinphoneInfo runs two threads.
 * One fetches the SIP server host, port and protocol from the business host and sets initInfoFlag.
 * The other waits until the service is ready and that flag is set, retrying the fetch, then posts
 * onServiceReady to the main thread, which deletes old accounts, saves one account from the padded
 * user id and, with a bound phone, a second one, then limits audio and video codecs. All state is
 * static and shared by these steps; stopLinServer removes the accounts and stops the service,
 * deferring the stop until 15 seconds after the recorded start.
 */
package com.talleno.propertycloud.visual;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.visalintercom.LinphoneService;
import com.talleno.visalintercom.utils.SettingsUtils;
import com.talleno.visalintercom.utils.TalkBackSignature;

import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.PayloadType;

public class ServiceManager {
	
	/**
	 * Set in onServiceReady; stopLinServer clears accounts only once it is non-null, and
	 * buildAccountConfig and initVideoSettings read it after onServiceReady has set it.
	 */
	private static LinphonePreferences mPrefs;
	static DataManager mDataManager;
	/**
	 * SIP user name built from the user id by getUserAccuntId, at least eight characters long; it
	 * is also stored through SettingsUtils.setPropAccuntId.
	 */
	static String mCCUserAccuntId;
	/**
	 * SIP user name made from the bound phone by replacing its first "1" with "w", e.g. "12315"
	 * becomes "w2315".
	 */
	static String mWyUserAccuntID;
	/**
	 * Context of the last startTalkBack call; the threads, onServiceReady and
	 * stopLinServiceRunnable all read it and assume it is already set.
	 */
	private static Context mContext;
	private static ServiceWaitThread mThread;
	private static LinphoneCoreListenerBase mListener;
	/**
	 * Set true only by an initInfo call that got code "200" and a data object; ServiceWaitThread
	 * polls it from another thread before accounts are registered.
	 */
	private static boolean initInfoFlag = false;
	private static long mLinphoneStartTime = 0l;//记录服务启动时间
	private static boolean mDelayFlag = false;//延时停止服务
	/**
	 * Set true once the bound-phone account has been saved; it decides which display names
	 * onServiceReady assigns to account indices 0 and 1.
	 */
	public static boolean isWyUserRegisted = false;
	/**
	 * Bound to the main looper, so the delayed stop, the arouseService retries and onServiceReady
	 * all run on the main thread.
	 */
	private static  Handler mHandler = new Handler(Looper.getMainLooper());
	public static void arouseService(final Context context) {
		Log.i("ServiceManager", "ServiceManager arouseService mDelayFlag:" + mDelayFlag);
		// A stop already scheduled by stopLinServer is cancelled first, so a quick restart is not
		// undone by that pending stop.
		if (mDelayFlag) {
			mHandler.removeCallbacks(stopLinServiceRunnable);
			mDelayFlag = false;
		}
		Log.i("ServiceManager", "ServiceManager arouseService isRunning:" + Utils.isRunningService(context, LinphoneService.class));
		// If the service is still running, it is stopped and this method runs again after 100 ms,
		// repeating until the service is gone and a fresh start can happen.
		if (!Utils.isRunningService(context, LinphoneService.class)) {
			startTalkBack(context);
		} else {
			Intent linphonServiceIntent = new Intent("com.talleno.robot.visualintercom.LinphoneService");
			linphonServiceIntent.setClassName(context, "com.talleno.visalintercom.LinphoneService");
			context.stopService(linphonServiceIntent);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					arouseService(context);
					
				}
			}, 100);
		}
	}
	
	public static void startTalkBack(Context context) {
		mContext = context;
		// Without the talk-back permission nothing is started or stopped; only an error is logged.
		if (!Utils.hasPermission(context, OEHelper.getTalkBackAppPermission())) {
			Log.e("ServiceManager", "startTalkBack has not permission!!!");
		} else {
			mDataManager = ProviderModule.getDataManager(context);
			// Only a logged-in user gets the service; the start time recorded here is what
			// stopLinServer measures its 15-second minimum from.
			if (App.getProviderModule().getDataManager(mContext).isLogin()) {
				mContext.startService(new Intent("com.talleno.robot.visualintercom.LinphoneService")
						.setClass(mContext, LinphoneService.class));
				mLinphoneStartTime = System.currentTimeMillis();
				Log.i("ServiceManager", "ServiceManager uintId:" + mDataManager.getUnitId());
				// The unit id must be stored before initLinphoneInfo, because initInfo puts
				// SettingsUtils.getUnitId into the config URL.
				SettingsUtils.setUnitId(mContext, mDataManager.getUnitId());
				initLinphoneInfo(mContext);
			} else {
				// When logged out, a running service is stopped and no accounts are set up.
				if (Utils.isRunningService(context, "com.talleno.visalintercom.LinphoneService")) {
					Intent linphonServiceIntent = new Intent("com.talleno.robot.visualintercom.LinphoneService");
					linphonServiceIntent.setClassName(context, "com.talleno.visalintercom.LinphoneService");
					context.stopService(linphonServiceIntent);
				}
			}
		}
	}


	public static void initLinphoneInfo(Context context) {
		// Passed to startEcCalibration in onServiceReady; of its callbacks, only the calibration
		// result changes settings, while the others just log or do nothing.
		mListener = new LinphoneCoreListenerBase() {
			@Override
			public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {

				LinphoneManager.getInstance().routeAudioToReceiver();
				// Echo cancellation is switched off only when calibration found no echo; Done and
				// Failed both switch it on, and any other status leaves the setting unchanged.
				if(status == LinphoneCore.EcCalibratorStatus.DoneNoEcho) {
					LinphonePreferences.instance().setEchoCancellation(false);
				} else if (status == LinphoneCore.EcCalibratorStatus.Done) {
					LinphonePreferences.instance().setEchoCancellation(true);
				} else if (status == LinphoneCore.EcCalibratorStatus.Failed) {
					LinphonePreferences.instance().setEchoCancellation(true);
				}
				
			}

			@Override
			public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {

			}

			@Override
			public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
				Log.i("ServiceManager", "ServiceManager LinphoneCoreListenerBase state:" + state.toString() + " message:" + message);
			}
		};

		// The config request blocks on HTTP, so it gets its own thread; ServiceWaitThread runs
		// alongside it and waits on initInfoFlag.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initInfo(mContext);
			}
		}).start();
		Log.i("ServiceManager", "cgj ServiceManager ServiceWaitThread");
		mThread = new ServiceWaitThread();
		
		
		mThread.start();
		AudioManager audioManager=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);//输出音量调整最大
		Log.i("ServiceManager", "ServiceManager onCreateView out" + " getStreamMaxVolume:" + audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
	}
	
	private static void initInfo(Context context) {
		Log.i("ServiceManager","initInfo in");
		try {
			// The URL carries the stored unit id and a fixed device type, and TalkBackSignature
			// signs it before the request is sent.
			String settingUrl = SettingsUtils.getBusinessHost(mContext) + "/yihao01-ecommunity-api/outapi/visibletalk/app/unit/config/newversion?unitId=" + SettingsUtils.getUnitId(mContext) + "&deviceType=wuyeApp";
			settingUrl = TalkBackSignature.sign(context, settingUrl);
			Log.i("ServiceManager", "initInfo settingUrl:" + settingUrl);
			// Connect and read each time out after 3000 ms; a timeout throws and is caught below.
			String settingResponse = HttpRequest.get(settingUrl)
					.readTimeout(3000)
					.connectTimeout(3000)
					.body();
			Log.i("ServiceManager","initInfo settingResponse = " + settingResponse);
			JSONObject jsonObject = new JSONObject(settingResponse);
			String codeStr = jsonObject.getString("code");

			// Any code other than "200" returns without setting initInfoFlag, so ServiceWaitThread
			// tries again.
			if (!"200".equals(codeStr)) {
				return;
			}
			JSONObject dataJsObj = jsonObject.optJSONObject("data");
			if (dataJsObj != null && !TextUtils.isEmpty(dataJsObj.toString())) {
				String voipServerIp = dataJsObj.optString("voipServerIp");
				String voipServerPort = dataJsObj.optString("voipServerPort");
				String protocol = dataJsObj.optString("protocol");
				// The server address is saved only when ip, port and protocol are all present, but
				// port and protocol are saved even when empty; optString returns "" for a missing
				// key, so toLowerCase never sees null.
				if (!TextUtils.isEmpty(voipServerIp) && !TextUtils.isEmpty(voipServerPort) && !TextUtils.isEmpty(protocol)){
					SettingsUtils.setSipServer(mContext, voipServerIp);
				}
				SettingsUtils.setSipServerPort(mContext, voipServerPort);
				SettingsUtils.setSipType(mContext, protocol.toLowerCase());
				initInfoFlag = true;
			}
			
		} catch (Exception e) {
			// A network failure, bad JSON or a missing "code" field ends up here and leaves
			// initInfoFlag false, which makes ServiceWaitThread retry.
			Log.i("ServiceManager","initInfo try catch Exception e:" + e.toString());
			e.printStackTrace();
		}
		Log.i("ServiceManager","initInfo out");
	}
	
	/**
	 * Gate between starting the service and registering accounts: it waits for
	 * LinphoneService.isReady in 30 ms steps and never gives up on readiness or on the config,
	 * except that a null mContext ends it without calling onServiceReady.
	 */
	private static class ServiceWaitThread extends Thread {
		public void run() {
			while (!LinphoneService.isReady()) {
				try {
					Log.e("ServiceManager", "ServiceWaitThread LinphoneService is no Ready sleep 30ms");
					sleep(30);//毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Each round waits through up to six 1-second sleeps for the other thread's fetch,
			// then calls initInfo again here if the flag is still false; a server that never
			// answers "200" keeps this loop requesting about every six seconds plus request time.
			while (!initInfoFlag) {
				int waitCount = 6;
				while ((waitCount--) > 0) {
					if (!initInfoFlag) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				if (mContext == null) {
					return;
				}
				if (!initInfoFlag) {
					initInfo(mContext);
				}
			}
			// onServiceReady works on Linphone preferences and the core, so it is handed to the
			// main thread instead of running on this one.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					onServiceReady();
					
				}
			});
			mThread = null;
		}
	}
	
	protected static void onServiceReady() {
		Log.i("ServiceManager", "ServiceManager onServiceReady in");
		if (mContext != null) {
			mPrefs = LinphonePreferences.instance();
			// With no accounts yet, echo calibration starts with mListener; a null LinphoneManager
			// ends onServiceReady before any account is created.
			if (mPrefs.getAccountCount() == 0) {
				try {
					if (LinphoneManager.getInstance() != null) {
						LinphoneManager.getInstance().startEcCalibration(mListener);
					} else {
						return;
					}
					
				} catch (LinphoneCoreException e) {
					Log.e("ServiceManager", "Cannot calibrate EC");
					e.printStackTrace();
				}
			}
			
			// Deletes index 0 until no accounts remain, since the indices shift after each delete.
			while(mPrefs.getAccountCount() > 0) {
				Log.e("ServiceManager", "ServiceManager getAccountCount:" + mPrefs.getAccountCount() + " account:" + mPrefs.getAccountUsername(0));
				mPrefs.deleteAccount(0);
			}
			String sipIpPort = SettingsUtils.getSipServer(mContext) + ":" + SettingsUtils.getSipServerPort(mContext);
			if (mDataManager != null && mDataManager.getUserInfo() != null) {
				String mUserId = mDataManager.getUserInfo().getId();
				// This account uses the padded user id as both its name and its password.
				mCCUserAccuntId =  getUserAccuntId(mUserId);
				SettingsUtils.setPropAccuntId(mContext, mCCUserAccuntId);
				saveCreatedAccount(mCCUserAccuntId, mCCUserAccuntId,sipIpPort);
				// A second account is saved only when a bound phone exists.
				if (mDataManager.getBindPhone() != null) {
					mWyUserAccuntID =  mDataManager.getBindPhone().replaceFirst("1", "w");
					Log.i("ServiceManager","onServiceReady mWyUserAccuntID:" + mWyUserAccuntID + " sipIpPort:" + sipIpPort);
					saveCreatedAccount(mWyUserAccuntID, mWyUserAccuntID, sipIpPort);
					isWyUserRegisted = true;
				}
				
				// Codec choices are applied after the accounts are saved and before the display
				// names are set.
				initAudioSettins();
				initVideoSettings();
				Log.i("ServiceManager", "onServiceReady getAccountCount:" + LinphonePreferences.instance().getAccountCount());
				if (LinphonePreferences.instance() != null && LinphonePreferences.instance().getAccountCount() > 0 ) {
					Log.i("ServiceManager", "onServiceReady setDefaultAccount in isWyUserRegisted:" + isWyUserRegisted);
					// With two accounts, index 0 gets the phone-based name as its display name
					// and, after addAccount(1), index 1 gets the user-id name; with one account,
					// index 0 gets the user-id name.
					if (isWyUserRegisted) {
						LinphonePreferences.instance().setDefaultAccount(0);
						
						Log.i("ServiceManager","onServiceReady mWyUserAccuntID:" + mWyUserAccuntID);
						LinphonePreferences.instance().setAccountDisplayName(0, mWyUserAccuntID);
						Log.i("ServiceManager","onServiceReady addAccount in");
						LinphonePreferences.instance().addAccount(1);
						Log.i("ServiceManager","onServiceReady mCCUserAccuntId:" + mCCUserAccuntId);
						LinphonePreferences.instance().setAccountDisplayName(1, mCCUserAccuntId);
						
						Log.i("ServiceManager","onServiceReady addAccount out");
					} else {
						LinphonePreferences.instance().setDefaultAccount(0);
						Log.i("ServiceManager","onServiceReady mCCUserAccuntId:" + mCCUserAccuntId);
						LinphonePreferences.instance().setAccountDisplayName(0, mCCUserAccuntId);
					}
				}
			} else {
				Log.e("ServiceManager", "onServiceReady getUserInfo is null");
			}
		}
	}
	
	public static void saveCreatedAccount(String username, String password, String domain) {
		Log.i("ServiceManager", "saveCreatedAccount in username:" + username +
				" domain:" + domain);
		LinphoneAddress.TransportType transportType;
		// A stored SIP type of "1" picks UDP; any other value picks TCP.
		if (SettingsUtils.getSipType(mContext).equals("1")) {
			transportType = LinphoneAddress.TransportType.LinphoneTransportUdp;
		} else {
			transportType = LinphoneAddress.TransportType.LinphoneTransportTcp;
		}
		buildAccountConfig(username, domain, password, transportType);
	}
	
	private static void buildAccountConfig(String username,
            String domain, String password, LinphoneAddress.TransportType transport) {
        // Builds the account on the current Linphone core from the given user name, domain and
        // password.
        LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                .setUsername(username)
                .setDomain(domain)
                .setPassword(password);

        // Push contact parameters are added only when the resource flag is on, a registration id
        // exists and push is enabled in the preferences.
        if (mContext.getResources().getBoolean(R.bool.enable_push_id)) {
            String regId = mPrefs.getPushNotificationRegistrationID();
            String appId = mContext.getString(R.string.push_sender_id);
            if (regId != null && mPrefs.isPushNotificationEnabled()) {
                String contactInfos = "app-id=" + appId + ";pn-type=google;pn-tok=" + regId;
                builder.setContactParameters(contactInfos);
            }
        }

        // If setting the transport or expiry throws, saveNewAccount is skipped and the exception
        // is only printed.
        try {
            builder.setTransport(transport);
            builder.setExpires("120");
            builder.saveNewAccount();
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }
	
	private static void initAudioSettins() {
		// Does nothing when the core is already gone.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null)
            return;
        for (final PayloadType pt : lc.getAudioCodecs()) {
            Log.i("ServiceManager", pt.getMime() + ":" + pt.getRate() + ":");
            // Enabled are speex and iLBC at 8000 Hz, PCMU and PCMA at any rate, and any mime
            // ending in "opus" at 48000 Hz; every other codec is disabled, e.g. speex at 16000 Hz.
            boolean value = 
                (pt.getMime().equals("speex") && pt.getRate() == 8000) || 
                    (pt.getMime().equals("PCMU")) ||
                    (pt.getMime().equals("PCMA")) ||
                    (pt.getMime().equals("iLBC") && pt.getRate() == 8000) ||
                    (pt.getMime().endsWith("opus") && pt.getRate() == 48000); 
            if (value) {
            	Log.i("ServiceManager", "select audiio:" + pt.getMime().toString());
            }
            try {
                LinphoneManager.getLcIfManagerNotDestroyedOrNull().enablePayloadType(pt, value);
            } catch (LinphoneCoreException e) {
            	e.printStackTrace();
            }
        }
	}
	
	private static void initVideoSettings() {
		Log.i("ServiceManager", "initVideoSettings in");
        // These preferences are written even when the core is null, because the null check comes
        // after them.
        mPrefs.setInitiateVideoCall(true);
        mPrefs.setAutomaticallyAcceptVideoRequests(true);
        mPrefs.setPreferredVideoSize("qvga");
        Log.i("ServiceManager", "ServiceManager setPreferredVideoSize qvga!!");
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null)
            return;
        for (final PayloadType pt : lc.getVideoCodecs()) {
            Log.i("ServiceManager", "video = " + pt.getMime() + ":" + pt.getRate() + ":");
            // Only H264 and VP8 stay enabled; every other video codec is switched off.
            boolean value = 
            (pt.getMime().equals("H264")) || (pt.getMime().equals("VP8"));
            try {
                LinphoneManager.getLcIfManagerNotDestroyedOrNull().enablePayloadType(pt, value);
            } catch (LinphoneCoreException e) {
				e.printStackTrace();
			} 
        }
        Log.i("ServiceManager", "initVideoSettings out");
	}
	
	// 用户ID左侧补零至8位
	private static String getUserAccuntId(String userId) {
		// Pads only and never truncates: "123" gives "00000123", while "123456789" stays
		// unchanged; a null id throws NullPointerException at length().
		StringBuffer sbAccuntId = new StringBuffer();
		if (userId.length() < 8) {
			for (int i = 0; i < 8 - userId.length(); i++) {
				sbAccuntId.append("0");
			}
		}
		sbAccuntId.append(userId);
		Log.i("ServiceManager", "ServiceManager getUserAccuntId sbAccuntId:" + sbAccuntId.toString());
		return sbAccuntId.toString();
	}
	
	/**
	 * Scheduled by stopLinServer for a delayed stop and cancelled by arouseService; it uses
	 * mContext from the last startTalkBack.
	 */
	static Runnable stopLinServiceRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent2 = new Intent("com.talleno.robot.visualintercom.LinphoneService");
			intent2.setClassName(mContext, "com.talleno.visalintercom.LinphoneService");
			intent2.setPackage(mContext.getPackageName());
			mContext.stopService(intent2);
		}
	};
	public static void stopLinServer(Context context) {
		
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		// Accounts are removed only when both the core and mPrefs exist; the count is read once
		// and index 0 is deleted that many times.
		if  (lc != null && mPrefs != null) {
			int count = mPrefs.getAccountCount();
			for (int i = 0; i < count; i++) {
				mPrefs.deleteAccount(0);
			}
		}
		long curTime = System.currentTimeMillis();
		Log.i("ServiceManager", "stopLinServer time:" + (curTime - mLinphoneStartTime));
		// A service younger than 15 seconds is stopped later, at its 15-second mark: one started
		// 5000 ms ago gets a delay of 15000 - 5000 = 10000 ms; an older one stops at once.
		if (curTime - mLinphoneStartTime < 15 * 1000) {
			mDelayFlag = true;
			mHandler.postDelayed(stopLinServiceRunnable, 15 * 1000 - (curTime - mLinphoneStartTime));
		}else {
			mDelayFlag = false;
			Intent intent2 = new Intent("com.talleno.robot.visualintercom.LinphoneService");
			intent2.setClassName(context, "com.talleno.visalintercom.LinphoneService");
			intent2.setPackage(context.getPackageName());
			context.stopService(intent2);
		}
	}
	
}
