/*
 * Describes one outbound and assembles it through a nested Builder whose setters each overwrite
 * one field. Static factories return pre-filled builders: blackhole tagged block, freedom tagged
 * direct, dns tagged dns-out, and Shadowsocks, Trojan and VLESS proxies built from an address, a
 * port and a credential. Each proxy factory builds a one-server protocol object through that
 * protocol's own builder, releases it and stores it as settings, next to a default MuxObject and a
 * StreamSettingsObject default. Shadowsocks and Trojan are tagged proxy while VLESS is tagged
 * down, so routing rules that refer to these tags must match.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds;

import com.velvidex.rx_accelerator.kernel.xray.config.XrayConfig;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.Shadowsocks.ServerObjectShadowsocksOut;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.Shadowsocks.ShadowsocksOut;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.blackhole.BlackholeOut;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.trojan.ServerObjectTrojanOut;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.trojan.TrojanOut;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.vless.ServerObjectVLessOut;
import com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.vless.VLessOut;
import com.velvidex.rx_accelerator.kernel.xray.config.transport.StreamSettingsObject;

public class OutboundObject {
    public MuxObject mux;
    public String protocol;
    public ProxySettingsObject proxySettings;
    public String sendThrough;
    /**
     * Typed Object because its class depends on protocol; getDnsOut leaves it null.
     */
    public Object settings;
    public StreamSettingsObject streamSettings;
    public String tag;

    public static Builder getBlackHole() {
        Builder builder = new Builder();
        builder.setProtocol("blackhole");
        builder.setSettings(BlackholeOut.getDefault().release());
        builder.setTag("block");

        return builder;
    }

    public static Builder getDirectDefault() {
        Builder builder = new Builder();
        builder.setProtocol("freedom");
        // Stores an empty Object rather than null, so settings is present but has no fields.
        builder.setSettings(new Object());
        builder.setTag("direct");

        return builder;
    }

    /**
     * settings, mux and streamSettings are all left null.
     */
    public static Builder getDnsOut() {
        Builder builder = new Builder();
        builder.setProtocol("dns");
        builder.setTag("dns-out");

        return builder;
    }

    /**
     * Stream settings come from getOutboundDefault with no arguments, unlike Trojan and VLESS,
     * which pass host or path.
     */
    public static Builder getShadowSocksDefault(String address, int port, String password, String method, int udpSpeeder) {
        Builder confBuilder = new Builder();

        confBuilder.setMux(MuxObject.getDefault().release());
        confBuilder.setProtocol("shadowsocks");
        confBuilder.setStreamSettings(StreamSettingsObject.getOutboundDefault().release());

        ShadowsocksOut.Builder shadowsocks = new ShadowsocksOut.Builder();
        // Passes null as the fourth argument of getKyServerDefault, then applies method and
        // udpSpeeder to the returned builder before releasing it. That server becomes the only
        // entry added to servers.
        shadowsocks.addServers(
                ServerObjectShadowsocksOut.getKyServerDefault(
                        address,
                        port,
                        password,
                        null)
                .setMethod(method)
                .setUdpSpeeder(udpSpeeder)
                .release());

        confBuilder.setSettings(shadowsocks.release());
        confBuilder.setTag("proxy");

        return confBuilder;
    }

    /**
     * id goes into the server entry, while host and path go into the stream settings. Settings are
     * set before stream settings here, unlike Shadowsocks; the order has no effect because each
     * setter writes its own field.
     */
    public static Builder getTrojanDefault(String address, int port, String id, String host, String path) {
        Builder confBuilder = new Builder();

        confBuilder.setMux(MuxObject.getDefault().release());
        // Takes the protocol name from XrayConfig.Protocol.trojan; the other factories use string
        // literals.
        confBuilder.setProtocol(XrayConfig.Protocol.trojan);

        TrojanOut.Builder trojanOut = new TrojanOut.Builder();
        trojanOut.addServers(
                ServerObjectTrojanOut
                        .getKyServerDefault(address, port,  id)
                        .release()
        );
        confBuilder.setSettings(trojanOut.release());

        confBuilder.setStreamSettings(StreamSettingsObject.getOutboundTrojanDefault(host, path).release());
        confBuilder.setTag("proxy");

        return confBuilder;
    }

    /**
     * Only host reaches the stream settings, and the single server entry is added through addVnext
     * rather than addServers.
     */
    public static Builder getVLessDefault(String address, int port, String id, String host) {
        Builder confBuilder = new Builder();

        confBuilder.setMux(MuxObject.getDefault().release());
        confBuilder.setProtocol("vless");
        confBuilder.setSettings(new VLessOut.Builder()
                .addVnext(ServerObjectVLessOut.getKyServerDefault(address, port, id)
                        .release())
                .release());
        confBuilder.setStreamSettings(StreamSettingsObject.getOutboundVLessDefault(host).release());
        // Tagged down, not proxy like the Shadowsocks and Trojan builders, so a rule selecting
        // proxy will not pick this outbound.
        confBuilder.setTag("down");

        return confBuilder;
    }

    /**
     * Setters overwrite without validation.
     */
    public static class Builder {
        private OutboundObject outboundObject;

        public Builder() {
            outboundObject = new OutboundObject();
        }

        /**
         * Returns the builder's own instance, so further builder calls after release() still
         * change the object already handed out.
         */
        public OutboundObject release() {
            return outboundObject;
        }

        public Builder setMux(MuxObject mux) {
            outboundObject.mux = mux;
            return this;
        }

        public Builder setProtocol(String protocol) {
            outboundObject.protocol = protocol;
            return this;
        }

        public Builder setProxySettings(ProxySettingsObject proxySettings) {
            outboundObject.proxySettings = proxySettings;
            return this;
        }

        public Builder setSendThrough(String sendThrough) {
            outboundObject.sendThrough = sendThrough;
            return this;
        }

        public Builder setSettings(Object settings) {
            outboundObject.settings = settings;
            return this;
        }

        public Builder setStreamSettings(StreamSettingsObject streamSettings) {
            outboundObject.streamSettings = streamSettings;
            return this;
        }

        public Builder setTag(String tag) {
            outboundObject.tag = tag;
            return this;
        }
    }
}
