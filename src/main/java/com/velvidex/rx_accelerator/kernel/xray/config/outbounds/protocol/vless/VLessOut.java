/*
 * Collects VLESS server entries into the vnext list through a Builder.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.vless;

import java.util.ArrayList;

public class VLessOut {
    public ArrayList<ServerObjectVLessOut> vnext;

    public static class Builder {
        private VLessOut vLessOut = new VLessOut();

        /**
         * vnext is created on the first call, even with no arguments, and later calls append
         * servers in the order given.
         */
        public Builder addVnext(ServerObjectVLessOut... serversObjectVLessOut) {
            if (this.vLessOut.vnext == null) {
                this.vLessOut.vnext = new ArrayList<>();
            }
            for (ServerObjectVLessOut serverObjectVLessOut : serversObjectVLessOut) {
                this.vLessOut.vnext.add(serverObjectVLessOut);
            }
            return this;
        }

        public VLessOut release() {
            return this.vLessOut;
        }
    }
}
