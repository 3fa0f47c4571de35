// Stand-in for linphone's LinphoneCoreException (org.linphone.core): the checked error the SIP stack raises
// when an account cannot be built or a call operation is refused.
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
