/*
 * Runs the full-screen intercom call screen on top of the Linphone core. It wakes the screen over
 * the lock screen and reads the caller's user name to look up and show unit and door titles. It
 * lets the user answer, hang up, open the door, toggle the loudspeaker and save a snapshot for
 * upload. Call state arrives through a core listener that is registered only between onResume and
 * onPause, and timed work (DTMF tones, video downgrades, automatic hang-up) runs on mHandler. The
 * answered, door-opened and speaker flags travel in intent extras, so pausing mid-call posts a
 * notification that reopens the screen with the same state.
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

public class WyInCallActivity extends Activity implements View.OnClickListener {
    /**
     * Filled by the injection in onCreate, so it must not be used before that call; GetUnitName
     * and GetDoorName depend on it.
     */
    CallService mCallService;
    DataManager mDataManager;

    private SurfaceView mVideoView, mCaptureView;
    /**
     * Set in onCreate and onResume and cleared in onPause and onStop, so it is non-null only while
     * the screen is live; setMargins returns without effect when it is null.
     */
    private static WyInCallActivity instance = null;

    private TextView tv_title_unit, tv_title_build, tv_title_door_name;
    private RelativeLayout rl_incall_title;
    private ImageView iv_cap, iv_hang_up, iv_jieting, imgAudio;
    private ImageView iv_speaker;
    LinphoneCall.State curState = null;
    private String mCurBuildId = null;
    /**
     * Written by the two lookup callbacks and read by the MSG_SHOW_DOOR_INFO handler, which shows
     * the title only once both names have arrived.
     */
    private volatile String mCurInCallUnit = null, mCurUnitName = null, mCurCallDoorName = null;
    private Timer mTimer;

    private AndroidVideoWindowImpl androidVideoWindowImpl;

    public static WyInCallActivity getInstance() {
        return instance;
    }

    private Handler refreshHandler = new Handler();

    private LinphoneCoreListenerBase mListener;
    /**
     * Set by answer(), by a StreamsRunning state or from the "isAnswered" extra; it picks the ring
     * or talk timeout and decides whether the Wi-Fi dialog appears.
     */
    private boolean isAnswered = false;
    private boolean isOpened = false;
    /**
     * Set before the screen closes on a hang-up so onPause does not post the "talking"
     * notification for a call that is over.
     */
    private boolean isHangup = false;

    /**
     * True only when the screen is reopened from the notification, so the non-Wi-Fi video setup is
     * not repeated.
     */
    private boolean isReLoad = false;
    private boolean isSpeakerEnable = true;
    /**
     * Guards takeSnapshot against a second capture until the first one's missing-file check or
     * upload callback clears it.
     */
    private volatile boolean mInTakeSnapshot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Set before super.onCreate so that setMargins and getInstance work from the first
        // callback on.
        instance = this;
        super.onCreate(savedInstanceState);
        App.getInjectGraph().inject(this);
        setContentView(R.layout.talkback_layout_incall_wuye_entrance_fragment);
        rl_incall_title = (RelativeLayout) findViewById(R.id.rl_incall_title);
        tv_title_unit = (TextView) findViewById(R.id.tv_title_unit);
        tv_title_build = (TextView) findViewById(R.id.tv_title_build);
        tv_title_door_name = (TextView) findViewById(R.id.tv_title_door_name);

        iv_speaker = (ImageView) findViewById(R.id.speakerBut);
        imgAudio = (ImageView) findViewById(R.id.img_audio);
        iv_cap = (ImageView) findViewById(R.id.capBut);
        iv_hang_up = (ImageView) findViewById(R.id.iv_hang_up);
        iv_jieting = (ImageView) findViewById(R.id.iv_jieting);

        // A screen opened after its call has ended, e.g. from the "talking" notification, closes at
        // once.
        if (LinphoneManager.getLc().getCurrentCall() == null) {
            finish();
            return;
        }
        // The remote user name identifies the caller and is parsed below for the unit and building
        // ids.
        String mRoomId = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName();
        Log.i("cgj", "WyInCallActivity onCreate mRoomId:" + mRoomId);
        // An 11-character name skips the title lookups, so no title is shown. Any other name must
        // split on '_' into at least four parts. For example, "01_02_03_04" gives unit "0102" and
        // building "0304".
        if (mRoomId.length() != 11) {
            String[] tmpRoomId = mRoomId.split("_");
            mCurInCallUnit = tmpRoomId[0] + tmpRoomId[1];
            mCurBuildId = tmpRoomId[2] + tmpRoomId[3];
            Log.i("cgj", "WyInCallActivity onCreate mCurInCallUnit:" + mCurInCallUnit + " mCurBuildId:" + mCurBuildId);
            GetUnitName(mCurInCallUnit);
            GetDoorName();
        }


        findViewById(R.id.ll_iv_jieting_hangUp).setOnClickListener(this);
        iv_jieting.setOnClickListener(this);
        iv_hang_up.setOnClickListener(this);
        findViewById(R.id.opendoor_layout).setOnClickListener(this);
        findViewById(R.id.cap_layout).setOnClickListener(this);
        findViewById(R.id.speaker_layout).setOnClickListener(this);
        iv_speaker.setOnClickListener(this);


        // This view is cast to GLSurfaceView in onResume and onPause, so the layout must supply
        // one there; the listener below may replace it with the surface the video window reports.
        mVideoView = (SurfaceView) findViewById(R.id.incall_wy_videoSurface);

        mCaptureView = (SurfaceView) findViewById(R.id.incall_wy_videoCaptureSurface);
        mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The preview surface is drawn above the remote video, and the controls can still appear
        // over both.
        fixZOrder(mVideoView, mCaptureView);
        // Hands each surface to the core when it becomes ready and detaches it when it is
        // destroyed, so the core never draws to a dead surface.
        androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mCaptureView, new AndroidVideoWindowImpl.VideoWindowListener() {
            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                Log.i("cgj", "WyInCallActivity onVideoRenderingSurfaceReady");
                LinphoneManager.getLc().setVideoWindow(vw);
                mVideoView = surface;
            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                LinphoneCore lc = LinphoneManager.getLc();
                if (lc != null) {
                    lc.setVideoWindow(null);
                }
            }

            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                mCaptureView = surface;
                LinphoneManager.getLc().setPreviewWindow(mCaptureView);
            }

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                LinphoneManager.getLc().setPreviewWindow(null);
            }
        });


        mListener = new LinphoneCoreListenerBase() {
			@Override
			public void callState(LinphoneCore lc, LinphoneCall call,
                                  LinphoneCall.State state, String message) {
                Log.e("cgj", "WyInCallActivity callState state:" + state.toString() + " message:" + message);
                curState = state;
                // Once no call remains, the screen marks itself hung up, so onPause posts no
                // notification, and closes. Otherwise a StreamsRunning state counts as answered,
                // even if it was reached from elsewhere.
                if (LinphoneManager.getLc().getCallsNb() == 0) {
                    isHangup = true;
                    finish();
                } else {
                    if (state.equals(LinphoneCall.State.StreamsRunning)) {
                        isAnswered = true;
                    }
                }
			}

            @Override
			public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call,
					boolean encrypted, String authenticationToken) {
			}
		};

        // Extras restore the state saved by note(); a fresh call gets the defaults: not answered,
        // door closed, speaker on, not reloaded.
        if (getIntent() != null) {
            isAnswered = getIntent().getBooleanExtra("isAnswered", false);
            isOpened = getIntent().getBooleanExtra("isOpened", false);
            isReLoad = getIntent().getBooleanExtra("isReLoad", false);
            isSpeakerEnable = getIntent().getBooleanExtra("isSpeakerEnable", true);
            Log.e("jxwn", "isAnswered:" + isAnswered + " isOpened:" + isOpened + " isReLoad:" + isReLoad + " isSpeakerEnable:" + isSpeakerEnable);

            refreshUI();
        }
        // Off Wi-Fi the screen first shows the audio-only image in place of the video. An
        // unanswered call then goes through the dialog in showIsWifi instead of answering straight
        // away.
        boolean curIsWifi = NetUtils.isWifi(this);
        if (!curIsWifi) {
            if (!isReLoad) {
                setVideoEnable(true);
                LinphoneManager.getInstance().addVideo();
                mVideoView.setVisibility(View.GONE);
                imgAudio.setVisibility(View.VISIBLE);
            }
            if (!isAnswered) {
                showIsWifi();
            }
        }

        // The mic starts muted and the loudspeaker off; answer() turns both on 1.5 s later. A call
        // reopened already answered keeps its mic and speaker and gets no ring timeout.
        if (!isAnswered) {
            LinphoneCore lc = LinphoneManager.getLc();
            lc.muteMic(true);
            lc.enableSpeaker(false);
            // Ring timeout: hangs up after 30000 ms unless answer() replaces it with the talk
            // timeout first.
            mHandler.sendEmptyMessageDelayed(MSG_HANGUP, 30000);
        }
    }

    /**
     * Hides both the video and the audio image until the user picks one of three choices. Answer
     * shows the video. Audio-only answers and then turns video off. Hang-up ends the call. The
     * dialog cannot be dismissed any other way.
     */
    private void showIsWifi() {
        mVideoView.setVisibility(View.GONE);
        imgAudio.setVisibility(View.GONE);
        new AlertDialog.Builder(this).setCancelable(false).setTitle(getResources().getString(R.string.talkback_tips_title)).setMessage(
                getResources().getString(R.string.talkback_tips_content)).setPositiveButton(getResources().getString(R.string.visual_incall_jieting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mVideoView.setVisibility(View.VISIBLE);
                imgAudio.setVisibility(View.GONE);
                answer();
            }
        }).setNeutralButton(getResources().getString(R.string.talkback_to_audio), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mVideoView.setVisibility(View.GONE);
                imgAudio.setVisibility(View.VISIBLE);
                findViewById(R.id.cap_layout).setVisibility(View.GONE);
                answer();
                // The video-off update is tried at 3 s and again at 5 s after answering. Each try
                // runs only if a call is still current and its video is still on, so the second
                // does nothing once the first has taken effect.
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
        }).setNegativeButton(getResources().getString(R.string.visual_incall_hangup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hangUp(0, null);
            }
        }).show();
    }

    private void setVideoEnable(boolean v) {
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call != null) {
            LinphoneCallParams params = call.getCurrentParamsCopy();
            params.setVideoEnabled(v);
        }
    }

    /**
     * Rebuilds the controls from the flags, so a screen reopened from the notification shows the
     * same answered, door and speaker state. Video is hidden only when the current call reports it
     * off.
     */
    private void refreshUI() {
        if (isAnswered) {
            findViewById(R.id.speaker_layout).setVisibility(View.VISIBLE);
            LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
            if (call != null) {
                LinphoneCallParams params = call.getCurrentParamsCopy();
                boolean isVideoEnable = params.getVideoEnabled();
                Log.i("cgj", "WyInCallActivity refreshUI isVideoEnable:" + isVideoEnable);
                if (!isVideoEnable) {
                    mVideoView.setVisibility(View.GONE);
                    imgAudio.setVisibility(View.VISIBLE);
                }
            }
        }

        if (isOpened) {
            TextView open_text = (TextView) findViewById(R.id.open_text);
            ImageView open_image = (ImageView) findViewById(R.id.open_image);
            open_image.setImageResource(R.mipmap.call_btn_suoding_weixuanzhong);
            open_text.setText(getResources().getString(R.string.visual_incall_discharged));
        }

        if (isSpeakerEnable) {
            iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi);
        } else {
            iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi_weixuanzhong);
        }
    }

    /**
     * Puts the preview surface above the remote video. The media-overlay mode lets the layout's
     * controls still draw over it.
     */
    private void fixZOrder(SurfaceView video, SurfaceView preview) {
        video.setZOrderOnTop(false);
        preview.setZOrderOnTop(true);
        preview.setZOrderMediaOverlay(true); // Needed to be able to display control layout over
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hang_up:
                Log.i("cgj", "WyInCallActivity onClick hangUp in");
                hangUp(0, null);
                Log.i("cgj", "WyInCallActivity onClick hangUp out");
                break;
            case R.id.iv_jieting:
                answer();
                break;
            case R.id.opendoor_layout:
                openDoor();
                break;
            case R.id.speaker_layout:
            case R.id.speakerBut:
                // Flips the core's real speaker state, not the cached flag, so the icon cannot
                // drift from the audio route. For example, if the core reports the speaker on, it
                // is turned off and the grey icon is shown.
                isSpeakerEnable = LinphoneManager.getLc().isSpeakerEnabled();
                isSpeakerEnable = !isSpeakerEnable ? true : false;
                Log.e("cgj", "speaker_layout 111 isSpeakerEnable:" + isSpeakerEnable);
                LinphoneManager.getLc().enableSpeaker(isSpeakerEnable);
                Log.e("cgj", "speaker_layout 222 isSpeakerEnable:" + isSpeakerEnable);
                if (isSpeakerEnable) {
                    iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi);
                } else {
                    iv_speaker.setImageResource(R.mipmap.call_btn_yangshengqi_weixuanzhong);
                }
                break;
            case R.id.cap_layout:
                Log.e("cgj", "txt_cap  ");
                takeSnapshot();
                break;
        }
    }

    /**
     * isHangup is set first so the onPause caused by finish() posts no notification. A transfer
     * index passes mPara to the core before the call ends. Termination falls back from the current
     * call to a conference to all calls. Every caller shown passes 0.
     */
    private void hangUp(int index, String mPara) {
        isHangup = true;
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall currentCall = lc.getCurrentCall();
        if (index == HANG_UP_TRANSFER) {
            Log.i("cgj", "hangUp HANG_UP_TRANSFER mPara:" + mPara);
            lc.setPara(mPara);
        }
        if (currentCall != null) {
            lc.terminateCall(currentCall);
        } else if (lc.isInConference()) {
            lc.terminateConference();
        } else {
            lc.terminateAllCalls();
        }
        finish();
    }

    /**
     * Answering hides the answer button and centres hang-up by clearing its margins. It sends DTMF
     * '0' six times, one second apart from 500 ms to 5500 ms. At 1500 ms it unmutes the mic and
     * turns on the loudspeaker that onCreate had muted and turned off. Ringing stops, and the 30 s
     * ring timeout is replaced by a 90 s talk timeout.
     */
    private void answer() {
        Log.e("jxwn", "answer isAnswered = " + isAnswered);

        isAnswered = true;
        iv_jieting.setVisibility(View.GONE);
        setMargins(iv_hang_up, 0, 0, 0, 0);

        findViewById(R.id.speaker_layout).setVisibility(View.VISIBLE);

        LinphoneManager.getLc();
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

        // Removing the pending ring timeout first leaves only the 90 s hang-up queued, so an
        // answered call is not cut at 30 s.
        if (mHandler.hasMessages(MSG_HANGUP)) {
            mHandler.removeMessages(MSG_HANGUP);
        }
        mHandler.sendEmptyMessageDelayed(MSG_HANGUP, 90 * 1000);

    }

    /**
     * Margins are given in dp and turned into pixels with the display density, rounded to nearest.
     * At density 2.0, 10 dp becomes (int)(20 + 0.5) = 20 px, and zero stays zero. Views whose
     * layout params carry no margins are left unchanged.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (getInstance() == null) {
            return;
        }
        float scale = getInstance().getResources().getDisplayMetrics().density;

        if (l != 0) {
            l = (int) (l * scale + 0.5f);
        }
        if (t != 0) {
            t = (int) (t * scale + 0.5f);
        }
        if (r != 0) {
            r = (int) (r * scale + 0.5f);
        }
        if (b != 0) {
            b = (int) (b * scale + 0.5f);
        }

        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    /**
     * Builds a per-room folder under external storage. The canonical-path check keeps the result
     * inside the base folder: a room name such as "../x" resolves outside it, so the base folder
     * is used instead, and the same happens when resolving fails. The folder is created when
     * missing.
     */
    public static String getUploadImageDir(String roomno) {
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oecommunity/talkback";
        String cropedImageDir = baseDir + "/" + roomno;
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String dirPath = new File(cropedImageDir).getCanonicalPath();
            if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath + File.separator)) {
                cropedImageDir = baseDir;
            }
        } catch (IOException e) {
            cropedImageDir = baseDir;
        }
        File dir = new File(cropedImageDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return cropedImageDir;
    }

    /**
     * Blocks re-entry through mInTakeSnapshot. It asks the core for a snapshot into a file named
     * by a 17-digit millisecond timestamp, waits one second and checks that the file exists. It
     * then asks for a media scan and uploads the file with the room name as JSON. The guard and
     * the capture icon are reset only on a missing file or in an upload callback.
     */
    private synchronized void takeSnapshot() {
        if (mInTakeSnapshot) {
            return;
        }
        iv_cap.setImageResource(R.mipmap.call_btn_jietu_xuanzhong);
        mInTakeSnapshot = true;
        LinphoneCore lc = LinphoneManager.getLc();

        String roomNo = "";

        if (LinphoneManager.getLc() != null
                && LinphoneManager.getLc().getCurrentCall() != null
                && LinphoneManager.getLc().getCurrentCall().getRemoteAddress() != null) {
            roomNo = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName();
            Log.i("cgj", "takeSnapshot roomNo:" + roomNo);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String path = getUploadImageDir(roomNo) + "/" + sdf.format(System.currentTimeMillis()) + ".jpg";
        Log.i("cgj", "takeSnapshot path = " + path);

        if (lc.getCurrentCall() != null) {
            Log.i("cgj", "getCurrentCall takeSnapshot in");
            lc.getCurrentCall().takeSnapshot(path);
            Log.i("cgj", "getCurrentCall takeSnapshot out");

            try {
                Log.i("cgj", "takeSnapshot startService before sleep 1s");
                // Gives the core one second to write the file before it is checked; this sleep
                // runs on the calling thread.
                Thread.sleep(1000);
                Log.i("cgj", "takeSnapshot startService in");
                File file = new File(path);
                Log.i("cgj", "takeSnapshot startService file:" + file.exists());
                if (!file.exists()) {
                    Toast.makeText(WyInCallActivity.this, getResources().getText(R.string.talkback_upfail),
                            Toast.LENGTH_LONG).show();
                    iv_cap.setImageResource(R.mipmap.call_btn_jietu);
                    mInTakeSnapshot = false;
                    Log.i("cgj", "takeSnapshot startService out file is not exist");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setPackage(getPackageName());
                Uri uri;
                uri = Uri.fromFile(file);
                intent.setData(uri);
                startService(intent);
                Log.i("cgj", "takeSnapshot startService out");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 上传到七牛

        UploadImageToQnUtils imageToQnUtils = new UploadImageToQnUtils(this);
        File file = new File(path);
        // The room name is wrapped in an object and sent as JSON beside the image.
        VoipRoom room = new VoipRoom();
        room.setRoom(roomNo);
        String json = Utils.convertObjToJson(room);
        Log.i("cgj", "WyInCallActivity room json:" + json);
        imageToQnUtils.uploadImage("video", mDataManager.getToken(), file, json);
        imageToQnUtils.setPicCallback(new UploadImageToQnUtils.QiniuTokenListener() {
            @Override
            public void onSuccessedcallBack(List<String> imageUrlList, String domain) {
                Log.i("cgj", "WyInCallActivity onHandleIntent onSuccessedcallBack domain:" + domain);
                Toast.makeText(WyInCallActivity.this, getResources().getText(R.string.talkback_upsuccess),
                        Toast.LENGTH_LONG).show();

                iv_cap.setImageResource(R.mipmap.call_btn_jietu);
                mInTakeSnapshot = false;
                Log.i("cgj", "WyInCallActivity onHandleIntent onSuccessedcallBack out");

            }

            @Override
            public void onFailedcallBack() {
                Log.i("cgj", "InCallActivity onHandleIntent ACTION_UPLOAD_IMAGE onFailedcallBack");
                Toast.makeText(WyInCallActivity.this, getResources().getText(R.string.talkback_upfail),
                        Toast.LENGTH_LONG).show();
                iv_cap.setImageResource(R.mipmap.call_btn_jietu);
                mInTakeSnapshot = false;
                Log.i("cgj", "WyInCallActivity onHandleIntent ACTION_UPLOAD_IMAGE onFailedcallBack out");
            }
        });

        Log.e("cgj", "takeSnapshot end");
    }

    private void toggleMicro() {
        LinphoneManager.getLc().muteMic(false);
    }

    private void toggleSpeaker() {
        LinphoneManager.getLc().enableSpeaker(true);
    }

    /**
     * Marks the door opened and updates its icon and text, then sends DTMF '#' on the current
     * call.
     */
    private void openDoor() {
        isOpened = true;
        TextView open_text = (TextView) findViewById(R.id.open_text);
        ImageView open_image = (ImageView) findViewById(R.id.open_image);
        open_image.setImageResource(R.mipmap.call_btn_suoding_weixuanzhong);
        open_text.setText(getResources().getString(R.string.talkback_opendoored));

        LinphoneManager.getLc().sendDtmf('#');

    }

    @Override
    public void onResume() {
        Log.i("cgj", "WyInCallActivity onResume in");
        instance = this;
        super.onResume();
        // The listener is added only while the screen is in front; state changes while paused
        // reach the screen only through onCreate's check when it is reopened.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mListener);
        }
        Log.i("cgj", "WyInCallActivity onResume refreshUI isAnswered:" + isAnswered);
        refreshUI();

        if (mVideoView != null) {
            ((GLSurfaceView) mVideoView).onResume();
        }
        // Reattaches the video window that onPause detached, locking on the window object.
        if (androidVideoWindowImpl != null) {
            synchronized (androidVideoWindowImpl) {
                LinphoneManager.getLc().setVideoWindow(androidVideoWindowImpl);
            }
        }

        Log.i("cgj", "WyInCallActivity onResume out");
    }

    @Override
    public void onPause() {
        Log.i("cgj", "WyInCallActivity onPause in");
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
        // A call that is still active when the screen leaves the front gets a notification that
        // reopens it, unless this pause comes from a hang-up.
        if (!isHangup) {
            note();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        instance = null;
        Log.i("cgj", "WyInCallActivity onPause out");
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops a pending automatic hang-up once the screen is no longer visible.
        if (mHandler.hasMessages(MSG_HANGUP)) {
            mHandler.removeMessages(MSG_HANGUP);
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
        if (mHandler.hasMessages(MSG_HANGUP)) {
            mHandler.removeMessages(MSG_HANGUP);
        }
        // Also drops pending DTMF and video-off runnables. mHandler is then nulled, which is why
        // the lookup callbacks check it before posting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    private final static int MSG_HANGUP = 1001;
    private final static int MSG_ANSWER = 1002;
    private final static int MSG_SHOW_DOOR_INFO = 1004;

    /**
     * Runs the delayed answer, the hang-up timeouts and the title display on the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANSWER: {
                    Log.i("cgj", "MSG_ANSWER");

                    answer();

                    Log.i("cgj", "MSG_ANSWER out");
                }
                break;
                case MSG_HANGUP: {
                    Log.i("jxwt", "MSG_HANGUP");
                    hangUp(0, null);
                }
                break;
                case MSG_SHOW_DOOR_INFO: {
                    Log.i("cgj", "WyInCallActivity MSG_SHOW_DOOR_INFO in");
                    // Each lookup posts this message when it finishes, so the title appears when
                    // the second of the two names arrives. mCurBuildId must hold at least four
                    // characters: the first two and the next two are joined with the fixed
                    // building and unit labels.
                    if (mCurCallDoorName == null || mCurUnitName == null) {
                        break;
                    }
                    Log.i("cgj", "WyInCallActivity MSG_SHOW_DOOR_INFO mCurUnitName:" + mCurUnitName + " mCurCallDoorName:" + mCurCallDoorName + " mCurBuildId:" + mCurBuildId);
                    rl_incall_title.setVisibility(View.VISIBLE);
                    tv_title_unit.setText(mCurUnitName);
                    tv_title_door_name.setText(mCurCallDoorName);
                    String buildName = mCurBuildId.substring(0, 2) + "栋" + mCurBuildId.substring(2, 4) + "单元";
                    tv_title_build.setText(buildName);
                }
                break;
                default:
                    break;
            }
        }
    };

    private static final int HANG_UP_TRANSFER = 1;

    /**
     * Request code and notification id are both 100000, so repeated pauses replace one
     * notification. FLAG_UPDATE_CURRENT makes the intent carry the latest flags. "isReLoad" is
     * always true here, so the reopened screen skips the video setup. Auto-cancel clears the
     * notification when it is tapped, and it plays no sound or vibration.
     */
    private void note() {
        Intent intent = new Intent(this, WyInCallActivity.class);
        intent.putExtra("isAnswered", isAnswered);
        intent.putExtra("isOpened", isOpened);
        intent.putExtra("isReLoad", true);
        intent.putExtra("isSpeakerEnable", isSpeakerEnable);
        Log.e("jxwn", "note isAnswered=" + isAnswered + " isOpened=" + isOpened);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 100000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        String titleStr = getResources().getString(R.string.talkback_nt_talking);

        Notification notification = new Notification.Builder(this)
                .setContentIntent(pendingIntent).setContentText(titleStr)
                .setContentTitle(titleStr)
                .setSmallIcon(R.drawable.ic_oe_app)
                .setWhen(System.currentTimeMillis())
                .getNotification();
        // Assignment replaces every other flag the builder may have set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.sound = null;
        notification.vibrate = null;
        manager.notify(100000, notification);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandledByLinphone = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys go to Linphone's volume adjustment, and its result says whether the
                // key was consumed. All other keys take the default handling.
                isHandledByLinphone = LinphoneUtils.onKeyVolumeAdjust(keyCode);
                break;
            default:
                isHandledByLinphone = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandledByLinphone;
    }


    /**
     * Looks up the unit name on an IO thread and delivers it on the main thread. It feeds half of
     * the door title; on failure only the base handling runs, and the title never appears.
     */
    private void GetUnitName(String unitId) {
        mCallService.getUnitName(unitId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAction<BaseResponse<Unit>>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse<Unit> response) {
                        Unit unit = response.getData();
                        mCurUnitName = unit.getName();
                        Log.i("cgj", "GetUnitName  onSuccessedCall curUnitName:" + mCurUnitName);
                        // mHandler is null once the screen is destroyed; the title is then not shown.
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_SHOW_DOOR_INFO);
                        }
                    }

                    @Override
                    public void onFailedCall(BaseResponse<Unit> response) {
                        Log.i("cgj", "GetUnitName  onFailedCall response:" + response.toString());
                        super.onFailedCall(response);
                    }
                },
                new ThrowableAction(this));
    }

    /**
     * Sends the full remote user name, not the parsed ids, to look up the door name; a current
     * call must still exist when this runs.
     */
    private void GetDoorName() {
        String doorName = LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName();
        Log.i("cgj", "GetDoorName doorName:" + doorName);
        mCallService.getCallDoorName(doorName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAction<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse<String> response) {
                        mCurCallDoorName = response.getData();
                        Log.i("cgj", "GetDoorName  onSuccessedCall mCurCallDoorName:" + mCurCallDoorName);
                        // mHandler is null once the screen is destroyed; the title is then not shown.
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_SHOW_DOOR_INFO);
                        }
                    }

                    @Override
                    public void onFailedCall(BaseResponse<String> response) {
                        Log.i("cgj", "GetDoorName  onFailedCall response:" + response.toString());
                        super.onFailedCall(response);
                    }
                },
                new ThrowableAction(this));
    }
}
