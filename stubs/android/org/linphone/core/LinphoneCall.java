// Stand-in for linphone's LinphoneCall (org.linphone.core): one call of the SIP stack with its state,
// remote party and media parameters. Without a real media stream, a snapshot is a plain dark frame
// written as a real JPEG file.
package org.linphone.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

public class LinphoneCall {

    /**
     * Only five of linphone's call states. There are no outgoing, paused or error states here.
     */
    public enum State {
        IncomingReceived, Connected, StreamsRunning, CallEnd, Released
    }

    private final LinphoneAddress remoteAddress;
    State state;
    LinphoneCallParams params;

    LinphoneCall(LinphoneAddress remoteAddress, boolean videoEnabled) {
        this.remoteAddress = remoteAddress;
        this.params = new LinphoneCallParams(videoEnabled);
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return params.copy();
    }

    /** Writes the current video frame to path as a JPEG; nothing is written without a running video stream. */
    public void takeSnapshot(String path) {
        if (state != State.StreamsRunning || !params.getVideoEnabled()) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            frame.recycle();
        }
    }
}
