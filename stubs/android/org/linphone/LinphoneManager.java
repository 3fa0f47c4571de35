// Stand-in for linphone's LinphoneManager (org.linphone): owns the one LinphoneCore of the app while the
// intercom service runs (createAndStart / destroy), routes audio, rings on an incoming call until the app
// stops the ring (stopRinging) or the call ends, and runs echo calibration. isRinging() is stand-in only, so the host can read the ring.
package org.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneCoreListenerBase;

public class LinphoneManager {

    private static LinphoneManager instance;

    private final Context context;
    private final LinphoneCore lc;
    private boolean ringing;

    private LinphoneManager(Context context) {
        this.context = context.getApplicationContext();
        lc = new LinphoneCore(this.context);
        lc.addListener(new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                if (state == LinphoneCall.State.IncomingReceived) {
                    ringing = true;
                } else if (state == LinphoneCall.State.CallEnd) {
                    ringing = false;
                }
            }
        });
    }

    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            instance = new LinphoneManager(context);
        }
        return instance;
    }

    /** Ends every call and drops the core. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.lc.terminateAllCalls();
            instance = null;
        }
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /** Null while the intercom service has not created the core. */
    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    /**
     * Gives null without a manager. Linphone's getLc() goes through getInstance(), which throws in
     * that case.
     */
    public static synchronized LinphoneCore getLc() {
        return instance == null ? null : instance.lc;
    }

    public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return getLc();
    }

    Context getContext() {
        return context;
    }

    public void routeAudioToReceiver() {
        lc.enableSpeaker(false);
    }

    public void startEcCalibration(LinphoneCoreListener listener) throws LinphoneCoreException {
        // Calibration plays through the loudspeaker; the listener routes audio back afterwards.
        lc.enableSpeaker(true);
        lc.startEchoCalibration(listener);
    }

    /** Turns video on in the current call; false when there is no call or it already has video. */
    public boolean addVideo() {
        LinphoneCall call = lc.getCurrentCall();
        if (call == null) {
            return false;
        }
        LinphoneCallParams params = call.getCurrentParamsCopy();
        if (params.getVideoEnabled()) {
            return false;
        }
        params.setVideoEnabled(true);
        return lc.updateCall(call, params) == 0;
    }

    public void stopRinging() {
        ringing = false;
    }

    public boolean isRinging() {
        return ringing;
    }
}
