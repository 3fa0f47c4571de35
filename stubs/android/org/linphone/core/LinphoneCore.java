// Stand-in for linphone's LinphoneCore (org.linphone.core), the SIP/VoIP stack. It keeps SIP accounts
// (proxy configs and auth infos, default account), codec and echo-cancellation settings, calls with their
// states, DTMF sent, mic and speaker state and video windows, and calls its listeners synchronously on the
// caller's thread at every call-state change. There is no network: a door station's call arrives through
// the stand-in-only ringIncomingCall(userName); getSentDtmfs(), isMicMuted(), getVideoWindow(),
// getPreviewWindow() and getPara() let the host read what the app did.
package org.linphone.core;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {

    public enum EcCalibratorStatus {
        Done, DoneNoEcho, Failed
    }

    private final Context context;
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private LinphoneProxyConfig defaultProxyConfig;
    private final PayloadType[] audioCodecs = {
            new PayloadType("opus", 48000), new PayloadType("speex", 16000), new PayloadType("speex", 8000),
            new PayloadType("PCMU", 8000), new PayloadType("PCMA", 8000), new PayloadType("GSM", 8000),
            new PayloadType("G722", 8000), new PayloadType("iLBC", 8000)};
    private final PayloadType[] videoCodecs = {
            new PayloadType("VP8", 90000), new PayloadType("H264", 90000), new PayloadType("MP4V-ES", 90000)};
    private boolean echoCancellation = true;
    private boolean videoAutoInitiate;
    private boolean videoAutoAccept;
    private String preferredVideoSize = "vga";
    private boolean micMuted;
    private boolean speakerEnabled;
    private final StringBuilder sentDtmfs = new StringBuilder();
    private Object videoWindow;
    private Object previewWindow;
    private String para;

    public LinphoneCore(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    // ---- accounts ----

    public void addProxyConfig(LinphoneProxyConfig proxyConfig) throws LinphoneCoreException {
        if (proxyConfigs.contains(proxyConfig)) {
            throw new LinphoneCoreException("Proxy config already added");
        }
        proxyConfigs.add(proxyConfig);
    }

    public void removeProxyConfig(LinphoneProxyConfig proxyConfig) {
        proxyConfigs.remove(proxyConfig);
        if (defaultProxyConfig == proxyConfig) {
            defaultProxyConfig = proxyConfigs.isEmpty() ? null : proxyConfigs.get(0);
        }
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[proxyConfigs.size()]);
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig proxyConfig) {
        defaultProxyConfig = proxyConfig;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public void addAuthInfo(LinphoneAuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public void removeAuthInfo(LinphoneAuthInfo authInfo) {
        authInfos.remove(authInfo);
    }

    public LinphoneAuthInfo[] getAuthInfosList() {
        return authInfos.toArray(new LinphoneAuthInfo[authInfos.size()]);
    }

    // ---- settings ----

    public PayloadType[] getAudioCodecs() {
        return audioCodecs.clone();
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs.clone();
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        if (!Arrays.asList(audioCodecs).contains(pt) && !Arrays.asList(videoCodecs).contains(pt)) {
            throw new LinphoneCoreException("Unknown payload type " + pt);
        }
        pt.enabled = enable;
    }

    public boolean isPayloadTypeEnabled(PayloadType pt) {
        return pt.enabled;
    }

    public void enableEchoCancellation(boolean enable) {
        echoCancellation = enable;
    }

    public boolean isEchoCancellationEnabled() {
        return echoCancellation;
    }

    public void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
        videoAutoInitiate = autoInitiate;
        videoAutoAccept = autoAccept;
    }

    public boolean getVideoAutoInitiatePolicy() {
        return videoAutoInitiate;
    }

    public boolean getVideoAutoAcceptPolicy() {
        return videoAutoAccept;
    }

    public void setPreferredVideoSizeByName(String name) {
        preferredVideoSize = name;
    }

    public String getPreferredVideoSizeName() {
        return preferredVideoSize;
    }

    /** Echo calibration plays and records through the audio device; this stand-in's device hears no echo. */
    public void startEchoCalibration(LinphoneCoreListener listener) throws LinphoneCoreException {
        if (!calls.isEmpty()) {
            throw new LinphoneCoreException("Cannot calibrate during a call");
        }
        listener.ecCalibrationStatus(this, EcCalibratorStatus.DoneNoEcho, 0, null);
    }

    // ---- calls ----

    /**
     * Stand-in only: the part a door station or indoor unit plays. A call from userName arrives on the
     * default account's domain, offering video (kept when the video auto-accept policy is on), and rings.
     */
    public LinphoneCall ringIncomingCall(String userName) {
        String domain = defaultProxyConfig == null ? null : defaultProxyConfig.getDomain();
        LinphoneCall call = new LinphoneCall(new LinphoneAddress(userName, domain, null), videoAutoAccept);
        calls.add(call);
        setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        if (!calls.contains(call) || call.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("Call is not ringing");
        }
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    public void terminateCall(LinphoneCall call) {
        if (!calls.remove(call)) {
            return;
        }
        setState(call, LinphoneCall.State.CallEnd, "Call terminated");
        setState(call, LinphoneCall.State.Released, "Call released");
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : new ArrayList<>(calls)) {
            terminateCall(call);
        }
    }

    /** This stand-in holds no conferences (nothing creates one). */
    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    /**
     * Here this is the newest call, even while it is still ringing. In linphone the current call
     * is the one in progress, not an incoming call that has not been answered.
     */
    public LinphoneCall getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        if (!calls.contains(call)) {
            return -1;
        }
        call.params = params.copy();
        return 0;
    }

    /** DTMF goes out in the media stream of the current call; without one nothing is sent. */
    public void sendDtmf(char number) {
        LinphoneCall call = getCurrentCall();
        if (call != null && call.state == LinphoneCall.State.StreamsRunning) {
            sentDtmfs.append(number);
        }
    }

    /** Stand-in only: every DTMF sent so far, in order. */
    public String getSentDtmfs() {
        return sentDtmfs.toString();
    }

    public void muteMic(boolean mute) {
        micMuted = mute;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(mute);
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public Object getVideoWindow() {
        return videoWindow;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public Object getPreviewWindow() {
        return previewWindow;
    }

    /** Not in upstream linphone: a parameter the app hands the core before a transferring hang-up. */
    public void setPara(String para) {
        this.para = para;
    }

    public String getPara() {
        return para;
    }

    private void setState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        for (LinphoneCoreListener listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }
}
