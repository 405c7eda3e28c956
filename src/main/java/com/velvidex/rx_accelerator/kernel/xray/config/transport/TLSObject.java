/*
 * Builds TLS client settings: the server name, an ALPN list, a fingerprint and certificate
 * options. getDefault fixes allowInsecure to false and fingerprint to chrome, and picks one ALPN
 * value from isH3. StreamSettingsObject passes true only for its xhttp path. Fields with no
 * builder setter, such as certificates or cipherSuites, stay null unless assigned directly.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport;

import java.util.ArrayList;

public class TLSObject {
    public String serverName;
    public Boolean rejectUnknownSni;
    public Boolean allowInsecure;
    public ArrayList<String> alpn;
    public ArrayList<String> minVersion;
    public ArrayList<String> maxVersion;
    public ArrayList<String> cipherSuites;
    public String fingerprint;
    public ArrayList<CertificateObject> certificates;
    public Boolean disableSystemRoot;
    public Boolean enableSessionResumption;
    public ArrayList<String> pinnedPeerCertificateChainSha256;

    public static Builder getDefault(String serverName, boolean isH3) {
        final Builder builder = new Builder();
        builder.setAllowInsecure(false);
        // isH3 true gives alpn [h3] and false gives [http/1.1], so the list holds exactly one
        // entry either way.
        if (isH3) {
            builder.addAlpn("h3");
        } else {
            builder.addAlpn("http/1.1");
        }
        builder.setFingerprint("chrome");
        builder.setServerName(serverName);
        return builder;
    }

    public static class Builder {
        private final TLSObject tlsObject;

        public Builder() {
            tlsObject = new TLSObject();
        }

        public Builder setServerName(String serverName) {
            tlsObject.serverName = serverName;
            return this;
        }

        /**
         * Takes a primitive, so when set through the builder allowInsecure is always true or
         * false, never null.
         */
        public Builder setAllowInsecure(boolean allowInsecure) {
            tlsObject.allowInsecure = allowInsecure;
            return this;
        }

        /**
         * Appends, so calling this after getDefault yields two entries, for example [http/1.1,
         * h2].
         */
        public Builder addAlpn(String... alpn) {
            if (tlsObject.alpn == null) {
                tlsObject.alpn = new ArrayList<>();
            }
            for (String value : alpn) {
                tlsObject.alpn.add(value);
            }
            return this;
        }

        public Builder setFingerprint(String fingerprint) {
            tlsObject.fingerprint = fingerprint;
            return this;
        }

        public TLSObject release() {
            return tlsObject;
        }
    }
}
