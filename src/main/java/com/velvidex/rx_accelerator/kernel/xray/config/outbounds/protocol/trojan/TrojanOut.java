/*
 * Collects Trojan server entries into a list through a Builder.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.trojan;

import java.util.ArrayList;

public class TrojanOut {
    public ArrayList<ServerObjectTrojanOut> servers;

    public static class Builder {
        private TrojanOut trojanOut = new TrojanOut();

        /**
         * The list is made on the first call, even with no arguments, and later calls append in
         * order; a null varargs array throws NullPointerException in the loop.
         */
        public Builder addServers(ServerObjectTrojanOut... serverObjectsTrojanOut) {
            if (this.trojanOut.servers == null) {
                this.trojanOut.servers = new ArrayList<>();
            }
            for (ServerObjectTrojanOut serverObjectTrojanOut : serverObjectsTrojanOut) {
                this.trojanOut.servers.add(serverObjectTrojanOut);
            }
            return this;
        }

        public TrojanOut release() {
            return this.trojanOut;
        }
    }
}
