/*
 * Collects Shadowsocks server entries into one list through a Builder.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.Shadowsocks;

import java.util.ArrayList;

public class ShadowsocksOut {
    public ArrayList<ServerObjectShadowsocksOut> servers;

    public static class Builder {

        private ShadowsocksOut shadowsocksOut = new ShadowsocksOut();

        /**
         * The list is created on the first call, even with no arguments, so servers stays null
         * only if addServers never runs; repeat calls append in argument order.
         */
        public Builder addServers(ServerObjectShadowsocksOut... serversObjectOut) {
            if (shadowsocksOut.servers == null) {
                shadowsocksOut.servers = new ArrayList<>();
            }
            for (ServerObjectShadowsocksOut serverObjectOut : serversObjectOut) {
                shadowsocksOut.servers.add(serverObjectOut);
            }
            return this;
        }

        public ShadowsocksOut release() {
            return shadowsocksOut;
        }
    }
}
