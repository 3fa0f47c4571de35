// Stand-in for linphone's LinphoneUtils (org.linphone): in a call, the volume keys set the call volume.
package org.linphone;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.linphone.core.LinphoneCore;

public final class LinphoneUtils {

    private LinphoneUtils() {
    }

    /** True when the key changed the call volume; false (key left to the system) outside a call. */
    public static boolean onKeyVolumeAdjust(int keyCode) {
        LinphoneManager manager = LinphoneManager.getInstance();
        LinphoneCore lc = LinphoneManager.getLc();
        if (manager == null || lc == null || lc.getCallsNb() == 0) {
            return false;
        }
        // Any key but volume up lowers the volume here. Linphone acts only on the two volume keys.
        int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        ((AudioManager) manager.getContext().getSystemService(Context.AUDIO_SERVICE))
                .adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
        return true;
    }
}
