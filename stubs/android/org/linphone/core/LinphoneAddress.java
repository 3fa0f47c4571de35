// Stand-in for linphone's LinphoneAddress (org.linphone.core): a SIP address (user name, domain,
// display name, transport), used for account identities and the remote party of a call.
package org.linphone.core;

/**
 * Holds a SIP address as plain fields; asString builds a sip URI, adds ;transport=tcp for TCP, and
 * puts a quoted display name in front when one is set.
 */
public class LinphoneAddress {

    public enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp
    }

    private final String userName;
    private final String domain;
    private String displayName;
    private TransportType transport = TransportType.LinphoneTransportUdp;

    public LinphoneAddress(String userName, String domain, String displayName) {
        this.userName = userName;
        this.domain = domain;
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public TransportType getTransport() {
        return transport;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asString() {
        String uri = "sip:" + userName + "@" + domain
                + (transport == TransportType.LinphoneTransportTcp ? ";transport=tcp" : "");
        return displayName == null ? uri : "\"" + displayName + "\" <" + uri + ">";
    }

    @Override
    public String toString() {
        return asString();
    }
}
