// Stand-in for linphone's LinphoneAuthInfo (org.linphone.core): the credentials the SIP stack keeps
// for one account (user name, password, domain).
package org.linphone.core;

public class LinphoneAuthInfo {

    private final String username;
    private final String password;
    private final String domain;

    public LinphoneAuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
