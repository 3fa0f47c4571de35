// Stand-in for linphone's LinphoneCallParams (org.linphone.core): the media parameters of a call
// (here whether video is on); LinphoneCore.updateCall applies a changed copy to the call.
package org.linphone.core;

public class LinphoneCallParams {

    private boolean videoEnabled;

    LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    LinphoneCallParams copy() {
        return new LinphoneCallParams(videoEnabled);
    }
}
