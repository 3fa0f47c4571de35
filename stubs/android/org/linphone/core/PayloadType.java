// Stand-in for linphone's PayloadType (org.linphone.core): one audio or video codec of the SIP stack
// (mime type and clock rate); LinphoneCore keeps whether it is enabled.
package org.linphone.core;

public class PayloadType {

    private final String mime;
    private final int rate;
    boolean enabled = true;

    PayloadType(String mime, int rate) {
        this.mime = mime;
        this.rate = rate;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return mime + "/" + rate;
    }
}
