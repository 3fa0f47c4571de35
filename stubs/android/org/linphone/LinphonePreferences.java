// Stand-in for linphone's LinphonePreferences (org.linphone): the settings front of the running
// LinphoneCore: SIP accounts by index (the core's proxy configs with their auth infos), echo cancellation,
// video policy and size, and the push registration id. Without a core, reads give nothing and writes are
// dropped. addAccount(int) is not in upstream linphone; here it makes account n register.
package org.linphone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Reads and writes account, echo-cancellation and video settings directly on the live core from
 * LinphoneManager. When there is no core, setters do nothing and getters give 0 or null. The push
 * id and push flag are kept only in this singleton's fields.
 */
public class LinphonePreferences {

    private static LinphonePreferences instance;

    private String pushRegistrationId;
    private boolean pushEnabled;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    private LinphonePreferences() {
    }

    private static LinphoneProxyConfig account(int n) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        return lc == null ? null : lc.getProxyConfigList()[n];
    }

    public void setEchoCancellation(boolean enable) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.enableEchoCancellation(enable);
        }
    }

    public int getAccountCount() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        return lc == null ? 0 : lc.getProxyConfigList().length;
    }

    public String getAccountUsername(int n) {
        LinphoneProxyConfig proxy = account(n);
        return proxy == null ? null : proxy.getIdentity().getUserName();
    }

    /** Removes account n and its credentials. */
    public void deleteAccount(int n) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return;
        }
        LinphoneProxyConfig proxy = lc.getProxyConfigList()[n];
        for (LinphoneAuthInfo authInfo : lc.getAuthInfosList()) {
            if (authInfo.getUsername().equals(proxy.getIdentity().getUserName())
                    && authInfo.getDomain().equals(proxy.getDomain())) {
                lc.removeAuthInfo(authInfo);
            }
        }
        lc.removeProxyConfig(proxy);
    }

    public void setDefaultAccount(int n) {
        LinphoneProxyConfig proxy = account(n);
        if (proxy != null) {
            LinphoneManager.getLcIfManagerNotDestroyedOrNull().setDefaultProxyConfig(proxy);
        }
    }

    public void setAccountDisplayName(int n, String displayName) {
        LinphoneProxyConfig proxy = account(n);
        if (proxy != null) {
            proxy.getIdentity().setDisplayName(displayName);
        }
    }

    public void addAccount(int n) {
        LinphoneProxyConfig proxy = account(n);
        if (proxy != null) {
            proxy.enableRegister(true);
        }
    }

    /**
     * In this stub the id is held only in memory, unlike linphone's preferences, which write it to
     * the core's config so that it survives a restart.
     */
    public void setPushNotificationRegistrationID(String regId) {
        pushRegistrationId = regId;
    }

    public String getPushNotificationRegistrationID() {
        return pushRegistrationId;
    }

    public void setPushNotificationEnabled(boolean enable) {
        pushEnabled = enable;
    }

    public boolean isPushNotificationEnabled() {
        return pushEnabled;
    }

    public void setInitiateVideoCall(boolean initiate) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.setVideoPolicy(initiate, lc.getVideoAutoAcceptPolicy());
        }
    }

    public void setAutomaticallyAcceptVideoRequests(boolean accept) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.setVideoPolicy(lc.getVideoAutoInitiatePolicy(), accept);
        }
    }

    public void setPreferredVideoSize(String name) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.setPreferredVideoSizeByName(name);
        }
    }

    /** Collects one account and adds it to the core (proxy config + auth info) on saveNewAccount(). */
    public static class AccountBuilder {
        private final LinphoneCore lc;
        private String username;
        private String domain;
        private String password;
        private String contactParameters;
        private LinphoneAddress.TransportType transport = LinphoneAddress.TransportType.LinphoneTransportUdp;
        private String expires = "3600";

        public AccountBuilder(LinphoneCore lc) {
            this.lc = lc;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setContactParameters(String contactParameters) {
            this.contactParameters = contactParameters;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            this.transport = transport;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            this.expires = expires;
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (username == null || username.isEmpty() || domain == null || domain.isEmpty()) {
                throw new LinphoneCoreException("Invalid account address sip:" + username + "@" + domain);
            }
            LinphoneAddress identity = new LinphoneAddress(username, domain, null);
            identity.setTransport(transport);
            String proxy = "sip:" + domain
                    + (transport == LinphoneAddress.TransportType.LinphoneTransportTcp ? ";transport=tcp" : "");
            LinphoneProxyConfig proxyConfig = new LinphoneProxyConfig(identity, proxy, Integer.parseInt(expires),
                    contactParameters);
            lc.addProxyConfig(proxyConfig);
            lc.addAuthInfo(new LinphoneAuthInfo(username, password, domain));
            if (lc.getDefaultProxyConfig() == null) {
                lc.setDefaultProxyConfig(proxyConfig);
            }
        }
    }
}
