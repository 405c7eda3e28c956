/*
 * Builds per-connection transport settings: a network name, a security name and one settings
 * object per network or security kind. The static factories cover plain TCP, KCP, Trojan over TLS
 * with either TCP or xhttp, and VLESS with reality. Each factory returns the Builder so callers
 * can add more before release. The settings come from the TLSObject, TcpObject, RealityObject and
 * XHttpObject factories and are stored as returned.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport;

import android.text.TextUtils;

import com.velvidex.rx_accelerator.kernel.xray.config.transport.http.HttpObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.kcp.KcpObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.quic.QuicObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.reality.RealityObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp.TcpObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.websocket.WebSocketObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.xhttp.XHttpObject;

public class StreamSettingsObject {
    public static class Network {
        public static final String domainsocket = "domainsocket";
        public static final String grpc = "grpc";
        public static final String http = "http";
        public static final String kcp = "kcp";
        public static final String quic = "quic";
        public static final String tcp = "tcp";
        public static final String ws = "ws";
        public static final String xhttp = "xhttp";
    }

    public static class Security {
        public static final String none = "none";
        public static final String reality = "reality";
        public static final String tls = "tls";
    }

    public String network;
    public String security;

    public TLSObject tlsSettings;
    public RealityObject realitySettings;

    /**
     * Typed Object, like xHttpSettings, sockopt and dsSettings. Of these, only xHttpSettings has a
     * builder setter, and wsSettings, httpSettings and quicSettings have none either.
     */
    public Object grpcSettings;

    public WebSocketObject wsSettings;

    public HttpObject httpSettings;

    public Object xHttpSettings;

    public TcpObject tcpSettings;

    public KcpObject kcpSettings;

    public QuicObject quicSettings;

    public Object sockopt;

    public Object dsSettings;

    /**
     * Plain tcp with security none. No tcpSettings or tlsSettings are set, so both stay null.
     */
    public static Builder getOutboundDefault() {
        final Builder builder = new Builder();
        builder.setNetwork(Network.tcp);
        builder.setSecurity(Security.none);
        return builder;
    }

    /**
     * Same as getOutboundDefault but with network kcp. kcpSettings stays null until setKcpSettings
     * is called.
     */
    public static Builder getOutboundKcpDefault() {
        final Builder builder = new Builder();
        builder.setNetwork(Network.kcp);
        builder.setSecurity(Security.none);
        return builder;
    }

    public static Builder getOutboundTrojanDefault(String serverName) {
        // Passes a null path, which TextUtils.isEmpty treats as empty, so this overload always
        // takes the tcp branch with ALPN http/1.1.
        return getOutboundTrojanDefault(serverName, null);
    }

    /**
     * tcpSettings is set before the branch, so it is present even when the network becomes xhttp.
     */
    public static Builder getOutboundTrojanDefault(String serverName, String xHttpPath) {
        final Builder builder = new Builder();
        builder.setSecurity(Security.tls);
        builder.setTcpSettings(TcpObject.getDefault().release());
        // Chooses by path alone. A null or empty path gives tcp with ALPN http/1.1, while a path
        // such as /p gives xhttp with ALPN h3 and an XHttpObject whose path is /p.
        if (TextUtils.isEmpty(xHttpPath)) {
            builder.setNetwork(Network.tcp);
            builder.setTlsSettings(TLSObject.getDefault(serverName, false).release());
        } else {
            builder.setNetwork(Network.xhttp);
            builder.setTlsSettings(TLSObject.getDefault(serverName, true).release());
            builder.setXHttpSettings(XHttpObject.getDefault("").setPath(xHttpPath).release());
        }
        return builder;
    }

    /**
     * Uses reality instead of tls, so tlsSettings stays null, and serverName is passed only to
     * RealityObject.getKyDefault.
     */
    public static Builder getOutboundVLessDefault(String serverName) {
        final Builder builder = new Builder();
        builder.setNetwork(Network.tcp);
        builder.setRealitySettings(RealityObject.getKyDefault(serverName).release());
        builder.setSecurity(Security.reality);
        builder.setTcpSettings(TcpObject.getDefault().release());
        return builder;
    }

    public static class Builder {
        private final StreamSettingsObject streamSettingsObject;

        public Builder() {
            streamSettingsObject = new StreamSettingsObject();
        }

        public Builder setNetwork(String network) {
            streamSettingsObject.network = network;
            return this;
        }

        public Builder setSecurity(String security) {
            streamSettingsObject.security = security;
            return this;
        }

        public Builder setTlsSettings(TLSObject tlsSettings) {
            streamSettingsObject.tlsSettings = tlsSettings;
            return this;
        }

        public Builder setRealitySettings(RealityObject realitySettings) {
            streamSettingsObject.realitySettings = realitySettings;
            return this;
        }

        /**
         * Accepts an XHttpObject but stores it in an Object field.
         */
        public Builder setXHttpSettings(XHttpObject settings) {
            streamSettingsObject.xHttpSettings = settings;
            return this;
        }

        public Builder setTcpSettings(TcpObject settings) {
            streamSettingsObject.tcpSettings = settings;
            return this;
        }

        public Builder setKcpSettings(KcpObject settings) {
            streamSettingsObject.kcpSettings = settings;
            return this;
        }

        public StreamSettingsObject release() {
            return streamSettingsObject;
        }
    }
}
