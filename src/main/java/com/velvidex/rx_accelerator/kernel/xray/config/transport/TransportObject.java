/*
 * Groups per-network transport settings in one object, and KCP is the only kind the Builder can
 * set. getKcpDefault stores KcpObject.getOutboundDefault and leaves every other settings field
 * null. release returns the same instance the builder filled.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport;

import com.velvidex.rx_accelerator.kernel.xray.config.transport.http.HttpObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.kcp.KcpObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.quic.QuicObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp.TcpObject;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.websocket.WebSocketObject;

public class TransportObject {
    public KcpObject kcpSettings;
    public HttpObject httpSettings;
    /**
     * Typed Object, like dsSettings. These and the tcp, http, websocket and quic settings have no
     * builder setter and are assigned directly.
     */
    public Object grpcSettings;
    public Object dsSettings;
    public TcpObject tcpSettings;
    public WebSocketObject wsSettings;
    public QuicObject quicSettings;

    public static Builder getKcpDefault() {
        final Builder builder = new Builder();
        builder.setKcpSettings(KcpObject.getOutboundDefault().release());
        return builder;
    }

    public static class Builder {
        private final TransportObject transportObject;

        public Builder() {
            transportObject = new TransportObject();
        }

        public Builder setKcpSettings(KcpObject kcpSettings) {
            transportObject.kcpSettings = kcpSettings;
            return this;
        }

        public TransportObject release() {
            return transportObject;
        }
    }
}
