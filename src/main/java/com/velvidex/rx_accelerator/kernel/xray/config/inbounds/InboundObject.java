package com.velvidex.rx_accelerator.kernel.xray.config.inbounds;

import com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.dokodemo_door.DokodemoDoorIn;
import com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.http.HttpIn;
import com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.socks.SocksIn;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.StreamSettingsObject;

public class InboundObject {
    public AllocateObject allocate;
    public String listen;
    /**
     * Typed Object; the factories here store an Integer in it.
     */
    public Object port;
    public String protocol;
    /**
     * Holds the protocol-specific settings object, which each factory pairs with protocol:
     * dokodemo-door with DokodemoDoorIn, http with HttpIn, socks with SocksIn.
     */
    public Object settings;
    public SniffingObject sniffing;
    public StreamSettingsObject streamSettings;
    public String tag;

    /**
     * The three factories use distinct ports (10853, 10809, 10808) and distinct tags (dns-in,
     * http, socks), so all three inbounds can sit in one config.
     */
    public static Builder getDnsInDefault() {
        Builder builder = new Builder();
        builder.setListen("127.0.0.1");
        builder.setPort(10853);
        builder.setProtocol("dokodemo-door");
        builder.setSettings(DokodemoDoorIn.getDnsInDefault().release());
        builder.setTag("dns-in");

        return builder;
    }

    public static Builder getLocalHttpDefault() {
        Builder builder = new Builder();
        builder.setListen("127.0.0.1");
        builder.setPort(10809);
        builder.setProtocol("http");
        builder.setTag("http");
        builder.setSettings(HttpIn.getDefault().release());

        return builder;
    }

    /**
     * Only this factory sets sniffing; the HTTP and DNS inbounds leave it null.
     */
    public static Builder getLocalSocksDefault() {
        Builder builder = new Builder();
        builder.setListen("127.0.0.1");
        builder.setPort(10808);
        builder.setProtocol("socks");
        builder.setTag("socks");
        builder.setSettings(SocksIn.getDefault().release());
        builder.setSniffing(SniffingObject.getDefault().release());

        return builder;
    }

    /**
     * Setters overwrite without validation, and a builder reused after release() keeps changing
     * the object already handed out.
     */
    public static class Builder {
        private InboundObject inboundObject;

        public Builder() {
            inboundObject = new InboundObject();
        }

        public InboundObject release() {
            return inboundObject;
        }

        public Builder setAllocate(AllocateObject allocate) {
            inboundObject.allocate = allocate;
            return this;
        }

        public Builder setListen(String listen) {
            inboundObject.listen = listen;
            return this;
        }

        public Builder setPort(Object port) {
            inboundObject.port = port;
            return this;
        }

        public Builder setProtocol(String protocol) {
            inboundObject.protocol = protocol;
            return this;
        }

        public Builder setSettings(Object settings) {
            inboundObject.settings = settings;
            return this;
        }

        public Builder setSniffing(SniffingObject sniffing) {
            inboundObject.sniffing = sniffing;
            return this;
        }

        public Builder setStreamSettings(StreamSettingsObject streamSettings) {
            inboundObject.streamSettings = streamSettings;
            return this;
        }

        public Builder setTag(String tag) {
            inboundObject.tag = tag;
            return this;
        }
    }
}
