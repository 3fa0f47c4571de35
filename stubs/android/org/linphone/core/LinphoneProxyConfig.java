// Stand-in for linphone's LinphoneProxyConfig (org.linphone.core): one SIP account of the stack
// (identity, registrar proxy, registration expiry, contact parameters, whether it registers).
package org.linphone.core;

public class LinphoneProxyConfig {

    /**
     * These are fixed at construction here, unlike linphone's proxy config, whose setters change
     * them between edit() and done().
     */
    private final LinphoneAddress identity;
    private final String proxy;
    private final int expires;
    private final String contactParameters;
    private boolean registerEnabled = true;

    public LinphoneProxyConfig(LinphoneAddress identity, String proxy, int expires, String contactParameters) {
        this.identity = identity;
        this.proxy = proxy;
        this.expires = expires;
        this.contactParameters = contactParameters;
    }

    public LinphoneAddress getIdentity() {
        return identity;
    }

    public String getProxy() {
        return proxy;
    }

    public String getDomain() {
        return identity.getDomain();
    }

    public int getExpires() {
        return expires;
    }

    public String getContactParameters() {
        return contactParameters;
    }

    public void enableRegister(boolean enabled) {
        registerEnabled = enabled;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }
}
