/*
 * Shows an incoming Linphone video call and lets the user answer, hang up, switch the speaker and
 * capture and upload a snapshot. onCreate reads the caller's user name, derives unit and build ids
 * from it, and fetches a unit name and a door name through mCallService; both replies meet in
 * mHandler, which fills the title bar. While unanswered, the mic is muted, the speaker is off and
 * mHandler is set to hang up after 40 s, until answer() cancels that. onResume attaches the call
 * listener and video window and onPause detaches them, posting a notification that reopens the
 * activity with its flags unless the call has ended.
 */
package com.talleno.propertycloud.visual;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;
import com.talleno.propertycloud.network.http.UploadImageToQnUtils;
import com.talleno.visalintercom.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WyInDoorCallActivity extends Activity implements View.OnClickListener {
	CallService mCallService;
	DataManager mDataManager;
	/**
	 * Last call state reported to mListener.callState; nothing in this class reads it back.
	 */
	LinphoneCall.State curState = null;
	private String mCurBuildId = null;
	/**
	 * Unit id built in onCreate from the first two '_'-separated parts of the caller's user name
	 * and passed to GetUnitName.
	 */
	private volatile String mCurInCallUnit = null;
	/**
	 * Filled from the GetUnitName reply on an RxJava callback; read by the 1004 handler case.
	 */
	private volatile String mCurUnitName = null;
	/**
	 * Filled from the GetDoorName reply; the title is shown only once both this and mCurUnitName
	 * are non-null.
	 */
	private volatile String mCurCallDoorName=null;
	private Handler refreshHandler = new Handler();

	private SurfaceView mVideoView;
	private SurfaceView mCaptureView;
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	private ImageView iv_speaker;
	private ImageView iv_hang_up;
	private ImageView imgAudio;
	private ImageView iv_jieting;
	private ImageView iv_cap;
	/**
	 * True once answer() runs, the call reaches StreamsRunning, or the reopening intent says so; a
	 * false value is what arms the 40 s auto hang-up in onCreate.
	 */
	private boolean isAnswered = false;
	private boolean isOpened = false;
	/**
	 * Set before finishing for a hang-up or when no calls remain, so onPause does not post the
	 * "still talking" notification for an ended call.
	 */
	private boolean isHangup = false;
	/**
	 * True only when started from the notification built by note(); it stops onCreate from adding
	 * video again on a non-Wi-Fi network.
	 */
	private boolean isReLoad = false;
	private boolean isSpeakerEnable = true;
	/**
	 * Guards takeSnapshot against a second capture while one is pending; it is cleared only on the
	 * missing-file path or by an upload callback.
	 */
	private volatile boolean mInTakeSnapshot = false;

	private LinphoneCoreListenerBase mListener;
	private RelativeLayout rl_incall_title;
	private TextView tv_title_unit;
	private TextView tv_title_build;
	private TextView tv_title_door_name;
	private Timer mTimer;
	/**
	 * Set in onCreate and onResume and cleared in onPause and onStop; setMargins reads it for
	 * screen density, so it does nothing while the activity is paused.
	 */
	private static WyInDoorCallActivity instance = null;

	public static WyInDoorCallActivity getInstance() {
		return instance;
	}

	/**
	 * Message 1001 hangs up (sent delayed by 40 s from onCreate and removed by answer(), onStop
	 * and onDestroy), 1002 answers, and 1004 refreshes the title bar.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					Log.i("jxwt", "MSG_HANGUP");
					hangUp(0, null);
					break;
				case 1002:
					Log.i("cgj", "MSG_ANSWER");
					answer();
					Log.i("cgj", "MSG_ANSWER out");
					break;
				case 1004:
					Log.i("cgj", "WyInDoorCallActivity MSG_SHOW_DOOR_INFO in");
					// Both network replies send 1004, so whichever arrives second finds both names
					// set and shows the title; the first one does nothing.
					if (mCurCallDoorName != null && mCurUnitName != null) {
						Log.i("cgj", "WyInDoorCallActivity MSG_SHOW_DOOR_INFO mCurUnitName:" + mCurUnitName + " mCurBuildId:" + mCurCallDoorName + " mCurRoomId:" + mCurCallDoorName);
						rl_incall_title.setVisibility(View.VISIBLE);
						tv_title_unit.setText(mCurUnitName);
						tv_title_door_name.setText(mCurCallDoorName);
						// Splits the four-character build id into two halves with fixed text after
						// each, e.g. a caller "01_02_03_04" gives mCurBuildId "0304" and the two
						// halves "03" and "04".
						String buildName = mCurBuildId.substring(0, 2) + "栋" + mCurBuildId.substring(2, 4) + "单元";
						tv_title_build.setText(buildName);
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Shown only when the device is not on Wi-Fi and the call is unanswered; the user must pick
	 * one of three buttons because the dialog cannot be cancelled.
	 */
	private void showIsWifi(){
		mCaptureView.setVisibility(View.GONE);
		imgAudio.setVisibility(View.GONE);
		AlertDialog.Builder dialog = new AlertDialog.Builder(WyInDoorCallActivity.this);
		dialog.setCancelable(false);
		dialog.setTitle(getResources().getString(R.string.talkback_tips_title));
		dialog.setMessage(getResources().getString(R.string.talkback_tips_content));
		dialog.setPositiveButton(getResources().getString(R.string.visual_incall_jieting), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				mCaptureView.setVisibility(View.VISIBLE);
				imgAudio.setVisibility(View.GONE);
				answer();
			}
		});
		// Audio-only answer: answers normally, then after 3 s and again after 5 s turns video off
		// with updateCall if the current call still has it on.
		dialog.setNeutralButton(getResources().getString(R.string.talkback_to_audio), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				mCaptureView.setVisibility(View.GONE);
				imgAudio.setVisibility(View.VISIBLE);
				findViewById(R.id.cap_layout).setVisibility(View.GONE);
				answer();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						LinphoneCall call = LinphoneManager.getLc().getCurrentCall();            
						if (call != null) {
			                    LinphoneCallParams params = call.getCurrentParamsCopy();
			                    if (params.getVideoEnabled()) {
			                        params.setVideoEnabled(false);
			                        LinphoneManager.getLc().updateCall(call, params);
			                    }
						}
					}
				}, 3000);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						LinphoneCall call = LinphoneManager.getLc().getCurrentCall();            
						if (call != null) {
			                    LinphoneCallParams params = call.getCurrentParamsCopy();
			                    if (params.getVideoEnabled()) {
			                        params.setVideoEnabled(false);
			                        LinphoneManager.getLc().updateCall(call, params);
			                    }
						}
					}
				}, 5000);
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.visual_incall_hangup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				hangUp(0, null);
			}
		});
		dialog.show();
	}
	
    /**
     * Reads a copy of the current call's parameters and sets its video flag; no updateCall is made
     * here.
     */
    private void setVideoEnable(boolean v){
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();            
		if (call != null) {
            LinphoneCallParams params = call.getCurrentParamsCopy();
            params.setVideoEnabled(v);                    
        }
    }
    
	/**
	 * Redraws controls from the flags: an answered call whose current parameters carry no video
	 * swaps the local preview for the audio image, and the speaker icon follows isSpeakerEnable.
	 */
	private void refreshUI() {
		if (isAnswered) {
			findViewById(R.id.speaker_layout).setVisibility(View.VISIBLE);
			LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
			if (call != null) {
                LinphoneCallParams params = call.getCurrentParamsCopy();
                boolean isVideoEnable = params.getVideoEnabled();
                Log.i("cgj", "InCallActivity refreshUI isVideoEnable:"+isVideoEnable);
                if (!isVideoEnable) {
                	mCaptureView.setVisibility(View.GONE);
                	imgAudio.setVisibility(View.VISIBLE);
                }
            }
		}
		if (isSpeakerEnable) {
			iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi);
		} else {
			iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi_weixuanzhong);
		}

	}

	/**
	 * Keeps the local preview surface drawn above the remote video surface so both stay visible.
	 */
	private void fixZOrder(SurfaceView video, SurfaceView preview) {
		video.setZOrderOnTop(false);
		preview.setZOrderOnTop(true);
		preview.setZOrderMediaOverlay(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_hang_up) {
			Log.i("cgj", "InCallActivity onClick hangUp in");
			hangUp(0, null);
			Log.i("cgj", "InCallActivity onClick hangUp out");
		} else if (id == R.id.iv_jieting) {
			answer();
		} else if (id == R.id.speaker_layout || id == R.id.speakerBut) {
			// Reads the core's real speaker state before flipping it, so the icon stays right even
			// if something else changed the speaker.
			isSpeakerEnable = LinphoneManager.getLc().isSpeakerEnabled();
			isSpeakerEnable = !isSpeakerEnable;
			Log.e("cgj", "speaker_layout 111 isSpeakerEnable:" + isSpeakerEnable);
			LinphoneManager.getLc().enableSpeaker(isSpeakerEnable);
			Log.e("cgj", "speaker_layout 222 isSpeakerEnable:" + isSpeakerEnable);
			if (isSpeakerEnable) {
				iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi);
			} else {
				iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi_weixuanzhong);
			}
		} else if (id == R.id.cap_layout || id == R.id.cap_layout) {
			Log.e("cgj", "txt_cap  ");
			takeSnapshot();
		}
	}

    /**
     * Terminates the current call if there is one, otherwise the conference, otherwise every call,
     * then finishes; index 0 is used by all callers here, and mPara is read only when index is 1.
     */
    private void hangUp(int index,String mPara){
        isHangup = true;
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall currentCall = lc.getCurrentCall();
        // index 1: hand the call over with mPara
        if(index == 1){
        	Log.i("cgj", "hangUp HANG_UP_TRANSFER mPara:"+mPara);
            lc.setPara(mPara);
        }

        if (currentCall != null){
            lc.terminateCall(currentCall);
        }else if(lc.isInConference()){
            lc.terminateConference();
        }else{
            lc.terminateAllCalls();
        }
        finish();
    }

	/**
	 * Answers on the UI side: hides the answer button, pulls the hang-up button to zero margins,
	 * shows speaker controls, stops ringing and cancels the pending 40 s hang-up.
	 */
	private void answer() {
		Log.e("jxwn", "answer isAnswered = "+isAnswered);
		isAnswered = true;
		iv_jieting.setVisibility(View.GONE);
		setMargins(iv_hang_up,0,0,0,0);
		findViewById(R.id.speaker_layout).setVisibility(View.VISIBLE);
		LinphoneManager.getLc();
		// Sends DTMF '0' six times, at 0.5, 1.5, 2.5, 3.5, 4.5 and 5.5 s; each run fetches the
		// core again and skips it if null.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		}, 500);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
				// At 1.5 s the mic is unmuted and the speaker turned on, undoing the mute set in
				// onCreate for unanswered calls.
				toggleMicro();
				toggleSpeaker();
			}
		}, 1500);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		}, 2500);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		}, 3500);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		}, 4500);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		}, 5500);
		LinphoneManager.getInstance().stopRinging();
		if(mHandler.hasMessages(1001)){
			mHandler.removeMessages(1001);
		}
	}

	/**
	 * Builds the snapshot folder under external storage plus roomno and creates it if missing. If
	 * the canonical path leaves the base folder, e.g. roomno "../x", or canonicalising fails, the
	 * base folder is used instead. The returned path is the uncanonicalised string.
	 */
	public static String getUploadImageDir(String roomno) {
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oecommunity/talkback";
		String cropedImageDir = baseDir + "/" + roomno;

		File dir = new File(cropedImageDir);
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath + File.separator)) {
				cropedImageDir = baseDir;
				dir = new File(cropedImageDir);
			}
		} catch (IOException e) {
			cropedImageDir = baseDir;
			dir = new File(cropedImageDir);
		}
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return cropedImageDir;
	}

	/**
	 * Captures the remote video to a timestamped JPEG, waits, checks the file, asks for a media
	 * scan and uploads it with the caller's room as JSON. Reentry is refused while a capture is
	 * pending; the flag and icon are reset on the missing-file path or in the upload callbacks.
	 */
	private synchronized void takeSnapshot() {
		if (!mInTakeSnapshot) {
			iv_cap.setImageResource(R.mipmap.call_btn_jietu_xuanzhong);
			mInTakeSnapshot = true;
		} else {
			return;
		}
		LinphoneCore lc = LinphoneManager.getLc();
		// Stays empty when there is no current call or remote address; the file then goes straight
		// into the base folder.
		String roomNo = "";
		if (LinphoneManager.getLc() != null) {
			if (LinphoneManager.getLc().getCurrentCall() != null) {
				if (LinphoneManager.getLc().getCurrentCall().getRemoteAddress() != null) {
					roomNo = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName();
					Log.i("cgj", "takeSnapshot roomNo:" + roomNo);
				}
			}
		}

		long time = System.currentTimeMillis();
		// Seventeen digits down to milliseconds, so two captures in the same millisecond would
		// share a name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String path = getUploadImageDir(roomNo) + "/" + sdf.format(time) + ".jpg";
		Log.i("cgj", "takeSnapshot path = " + path);
		if (lc.getCurrentCall() != null) {
			Log.i("cgj", "getCurrentCall takeSnapshot in");
			lc.getCurrentCall().takeSnapshot(path);
			Log.i("cgj", "getCurrentCall takeSnapshot out");
			try {
				Log.i("cgj", "takeSnapshot startService before sleep 1s");
				// Waits 1 s on the calling thread, which is the UI thread when reached from
				// onClick, to give the core time to write the file.
				Thread.sleep(1000);
				Log.i("cgj", "takeSnapshot startService in");
				File file = new File(path);
				Log.i("cgj", "takeSnapshot startService file:" + file.exists());
				// A missing file ends here with a failure toast and no upload.
				if (!file.exists()) {
					Toast.makeText(WyInDoorCallActivity.this, getResources().getText(R.string.talkback_upfail), Toast.LENGTH_LONG).show();
					iv_cap.setImageResource(R.mipmap.call_btn_jietu);
					mInTakeSnapshot = false;
					Log.i("cgj", "takeSnapshot startService out file is not exist");
					return;
				}
				Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                it.setPackage(getPackageName());
				Uri uri = Uri.fromFile(file);
				it.setData(uri);
				startService(it);
				Log.i("cgj", "takeSnapshot startService out");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		UploadImageToQnUtils imageToQnUtils = new UploadImageToQnUtils(WyInDoorCallActivity.this);
		File file = new File(path);
		VoipRoom room = new VoipRoom();
		room.setRoom(roomNo);
        final String json = Utils.convertObjToJson(room);
         Log.i("cgj", "WyInDoorCallActivity room json:" + json);
         imageToQnUtils.uploadImage("video", mDataManager.getToken(), file,json);
		imageToQnUtils.setPicCallback(new UploadImageToQnUtils.QiniuTokenListener() {
			@Override
			public void onSuccessedcallBack(List<String> imageUrlList, String domain) {
				Log.i("cgj", "WyInDoorCallActivity onHandleIntent onSuccessedcallBack domain:" + domain);
				Toast.makeText(WyInDoorCallActivity.this, getResources().getText(R.string.talkback_upsuccess), Toast.LENGTH_LONG).show();
				iv_cap.setImageResource(R.mipmap.call_btn_jietu);
				mInTakeSnapshot = false;
				Log.i("cgj", "WyInDoorCallActivity onHandleIntent onSuccessedcallBack out");
			}

			@Override
			public void onFailedcallBack() {
				Log.i("cgj", "InCallActivity onHandleIntent ACTION_UPLOAD_IMAGE onFailedcallBack");
				Toast.makeText(WyInDoorCallActivity.this, getResources().getText(R.string.talkback_upfail), Toast.LENGTH_LONG).show();
				iv_cap.setImageResource(R.mipmap.call_btn_jietu);
				mInTakeSnapshot = false;
				Log.i("cgj", "WyInDoorCallActivity onHandleIntent ACTION_UPLOAD_IMAGE onFailedcallBack out");
			}
		});

		Log.e("cgj", "takeSnapshot end");
	}

	/**
	 * Always unmutes the mic; it does not flip the current state.
	 */
	private void toggleMicro() {
		LinphoneManager.getLc().muteMic(false);
	}

	/**
	 * Always turns the speaker on; it does not flip the current state.
	 */
	private void toggleSpeaker() {
		LinphoneManager.getLc().enableSpeaker(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags let the call screen appear over the lock screen, wake the display and keep
		// it on during the call.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		super.onCreate(savedInstanceState);
		App.getInjectGraph().inject(this);
		setContentView(R.layout.talkback_layout_indoorcall_wuye_entrance_fragment);
		rl_incall_title = (RelativeLayout) findViewById(R.id.rl_incall_title);
		tv_title_unit = (TextView) findViewById(R.id.tv_title_unit);
		tv_title_build = (TextView) findViewById(R.id.tv_title_build);
		tv_title_door_name = (TextView) findViewById(R.id.tv_title_door_name);
		iv_speaker = (ImageView) findViewById(R.id.speakerBut);
		imgAudio = (ImageView) findViewById(R.id.img_audio);
		iv_cap = (ImageView) findViewById(R.id.capBut);
    	iv_hang_up = (ImageView)findViewById(R.id.iv_hang_up);
    	iv_jieting = (ImageView)findViewById(R.id.iv_jieting);

		// opened after its call has ended (e.g. from the notification): close at once
		if (LinphoneManager.getLc().getCurrentCall() == null) {
			finish();
			return;
		}
		// Caller ids of exactly 11 characters skip the split and the two lookups, so no title is
		// shown; any other length is split on '_' and must have at least four parts, e.g.
		// "01_02_03_04" gives unit "0102" and build "0304".
		String mRoomId = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName();
		Log.i("cgj", "WyInDoorCallActivity onCreate mRoomId:" + mRoomId);
		if (mRoomId.length() != 11) {
			String[] tmpRoomId = mRoomId.split("_");
			mCurInCallUnit = tmpRoomId[0] + tmpRoomId[1];
			mCurBuildId = tmpRoomId[2] + tmpRoomId[3];
			Log.i("cgj", "WyInDoorCallActivity onCreate mCurInCallUnit:" + mCurInCallUnit + " mCurBuildId:" + mCurBuildId);
			GetUnitName(mCurInCallUnit);
			GetDoorName();
		}

		findViewById(R.id.ll_iv_jieting_hangUp).setOnClickListener(this);
		iv_jieting.setOnClickListener(this);
		iv_hang_up.setOnClickListener(this);
		findViewById(R.id.cap_layout).setOnClickListener(this);
		findViewById(R.id.speaker_layout).setOnClickListener(this);
		iv_speaker.setOnClickListener(this);
		mVideoView = (SurfaceView) findViewById(R.id.incall_wy_videoSurface);
		mCaptureView = (SurfaceView) findViewById(R.id.incall_wy_videoCaptureSurface);
		// The preview surface is pushed into by the camera, then placed above the video surface by
		// fixZOrder.
		mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		fixZOrder(mVideoView, mCaptureView);
		// Passes the surfaces to the core as they become ready and clears them when destroyed, so
		// the core never keeps a dead surface.
		androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mCaptureView, new AndroidVideoWindowImpl.VideoWindowListener() {

			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				Log.i("cgj", "InCallActivity onVideoRenderingSurfaceReady");
				LinphoneManager.getLc().setVideoWindow(vw);
				mVideoView = surface;
			}

			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.setVideoWindow(null);
				}
			}

			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				mCaptureView = surface;
				LinphoneManager.getLc().setPreviewWindow(mCaptureView);
			}

			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				LinphoneManager.getLc().setPreviewWindow(null);

			}
		});

		mListener = new LinphoneCoreListenerBase() {

			public void callState(LinphoneCore lc, final LinphoneCall call, final LinphoneCall.State state, final String message) {
				Log.e("cgj", "InCallActivity callState" + " state:" + state.toString() + " message:" + message);
				curState = state;
				// When the last call is gone the screen closes itself and marks isHangup so no
				// notification follows; StreamsRunning counts as answered even if the user did not
				// tap answer here.
				if (LinphoneManager.getLc().getCallsNb() == 0) {
					isHangup = true;
					finish();
				} else {
					if (state.equals(LinphoneCall.State.StreamsRunning)) {
						isAnswered = true;
					}
				}

			}

			public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted,
					String authenticationToken) {
			}
		};

		// Extras come from note() when reopened from the notification; a fresh start uses the
		// defaults, unanswered with the speaker on.
		if (getIntent() != null) {
			isAnswered = getIntent().getBooleanExtra("isAnswered", false);
			isOpened = getIntent().getBooleanExtra("isOpened", false);
			isReLoad = getIntent().getBooleanExtra("isReLoad", false);
			isSpeakerEnable = getIntent().getBooleanExtra("isSpeakerEnable", true);
			Log.e("jxwn", "isAnswered:" + isAnswered + " isOpened:" + isOpened + " isReLoad:" + isReLoad+" isSpeakerEnable:" + isSpeakerEnable); 
			refreshUI();
		}

		boolean curIsWifi = NetUtils.isWifi(WyInDoorCallActivity.this);
		if(!curIsWifi){
			if(isReLoad == false){
				// Off Wi-Fi on a first open, video is added to the call while the screen shows the
				// audio image instead of the preview.
				setVideoEnable(true);
				LinphoneManager.getInstance().addVideo();
				mCaptureView.setVisibility(View.GONE);
				imgAudio.setVisibility(View.VISIBLE);
			}
			if(isAnswered == false){
				showIsWifi();
			}
		}
		// a call reopened already answered keeps its mic and speaker and gets no ring timeout
		if (!isAnswered) {
			LinphoneCore lc = LinphoneManager.getLc();
		    lc.muteMic(true);
		    lc.enableSpeaker(false);
			
			// hang up automatically if the call is not answered within 40 s
			mHandler.sendEmptyMessageDelayed(1001, 40000);
		}
	}
	/**
	 * Converts dp to pixels with rounding, e.g. 16 at density 2.0 gives 32.5 and then 32; zeros
	 * are kept as they are. Nothing happens without a live instance or when the view's layout
	 * params hold no margins.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
		if (getInstance() != null) {
			float scale = getInstance().getResources().getDisplayMetrics().density;
		    if(l!=0){
		        l = (int)((l * scale) + 0.5f);
		    }
		    if(t!=0){
		        t = (int)((t * scale) + 0.5f);
		    }
			if(r!=0){
		        r = (int)((r * scale) + 0.5f);
		    }
			if(b!=0){
		        b = (int)((b * scale) + 0.5f);
		    }
		    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
		        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		        p.setMargins(l, t, r, b);
		        v.requestLayout();
		    }
		}
	}

	@Override
	public void onResume() {
		Log.i("cgj", "InCallActivity onResume in");
		instance = this;
		super.onResume();
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			lc.addListener(mListener);
		}
		Log.i("cgj", "InCallActivity onResume refreshUI isAnswered:"+isAnswered);
		refreshUI();
		// The cast assumes the layout's video surface is a GLSurfaceView; its renderer is resumed
		// with the activity.
		if(mVideoView != null){
			((GLSurfaceView) mVideoView).onResume();
		}

		if (androidVideoWindowImpl != null) {
			// Locks on the window object while handing it to the core, as onPause does when
			// detaching it.
			synchronized (androidVideoWindowImpl) {
				LinphoneManager.getLc().setVideoWindow(androidVideoWindowImpl);
			}
		}
		Log.i("cgj", "InCallActivity onResume out");
	}

	@Override
	public void onPause() {

		Log.i("cgj", "InCallActivity onPause in");
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			lc.removeListener(mListener);
		}

		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				LinphoneManager.getLc().setVideoWindow(null);
			}
		}
		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onPause();
		}
        
		// Leaving the screen during a live call posts a notification that reopens it with the
		// current flags.
		if (!isHangup) {
			note();
	}
		if (mTimer != null) {
			mTimer.cancel();
		}
		instance = null;
		Log.i("cgj", "InCallActivity onPause out");
		super.onPause();
	}

	@Override
	public void onStop() {
		// Dropping the pending 1001 means an unanswered call left in the background is no longer
		// hung up after 40 s.
		if(mHandler.hasMessages(1001)){
			mHandler.removeMessages(1001);
		}
		instance = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mCaptureView = null;
		if (mVideoView != null) {
			mVideoView.setOnTouchListener(null);
			mVideoView = null;
		}

		if (androidVideoWindowImpl != null) {
			androidVideoWindowImpl.release();
			androidVideoWindowImpl = null;
		}

		if(mHandler.hasMessages(1001)){
			mHandler.removeMessages(1001);
		}
		// Nulled so late network replies in GetUnitName and GetDoorName, which check for null, do
		// not post to a destroyed screen.
		mHandler = null;
		super.onDestroy();
	}

	/**
	 * Posts a silent notification under id 100000; reposting replaces the old one, and
	 * FLAG_UPDATE_CURRENT refreshes the extras, with isReLoad always true.
	 */
	private void note() {
		Intent intent = new Intent(this, WyInDoorCallActivity.class);
		intent.putExtra("isAnswered", isAnswered);
		intent.putExtra("isOpened", isOpened);
		intent.putExtra("isReLoad", true);
		intent.putExtra("isSpeakerEnable", isSpeakerEnable);
		Log.e("jxwn", "note isAnswered="+isAnswered+" isOpened="+isOpened);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				100000, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String titleStr = getResources().getString(R.string.talkback_nt_talking);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification.Builder(this)
				.setContentIntent(pendingIntent)
				.setContentText(titleStr)
				.setContentTitle(titleStr)
				.setSmallIcon(R.drawable.ic_oe_app)
				.setWhen(System.currentTimeMillis())
				.getNotification();
		// Replaces all flags, so tapping removes the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = null;
		notification.vibrate = null;
		manager.notify(100000, notification);
	}

	/**
	 * Volume keys go to the Linphone volume helper, whose result decides whether the key is
	 * consumed; other keys take the default path.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			returnValue = LinphoneUtils.onKeyVolumeAdjust(keyCode);
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}

	/**
	 * Runs the lookup on an IO thread and handles the reply on the main thread; on success the
	 * name is saved and message 1004 is sent.
	 */
	private void GetUnitName(String unitId) {
		mCallService.getUnitName(unitId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAction<BaseResponse<Unit>>(this) {

							@Override
							public void onSuccessedCall(BaseResponse<Unit> response) {
								Unit unit = response.getData();
								mCurUnitName = unit.getName();
								Log.i("cgj", "GetUnitName  onSuccessedCall curUnitName:" + mCurUnitName);
								if (mHandler != null) {
									mHandler.sendEmptyMessage(1004);
								}
							}

							@Override
							public void onFailedCall(BaseResponse<Unit> response) {
								Log.i("cgj", "GetUnitName  onFailedCall response:" + response.toString());
								super.onFailedCall(response);
							}

				}, new ThrowableAction(this));

	}
	private void GetDoorName() {
		// Reads the current call again, so this must run while a call exists, as it does from
		// onCreate after that check.
		String doorName = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName();
		Log.i("cgj", "GetDoorName doorName:" + doorName);
		mCallService.getCallDoorName(doorName)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseAction<BaseResponse<String>>(this) {

							@Override
							public void onSuccessedCall(BaseResponse<String> response) {
								mCurCallDoorName = response.getData();
								Log.i("cgj", "GetDoorName  onSuccessedCall mCurCallDoorName:" + mCurCallDoorName);
								if (mHandler != null) {
									mHandler.sendEmptyMessage(1004);
								}
							}

							@Override
							public void onFailedCall(BaseResponse<String> response) {
								Log.i("cgj", "GetDoorName  onFailedCall response:" + response.toString());
								super.onFailedCall(response);
							}

				}, new ThrowableAction(this));

	}
}
