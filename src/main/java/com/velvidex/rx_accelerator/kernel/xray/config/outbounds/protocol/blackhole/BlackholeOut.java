/*
 * Wraps an optional blackhole response object, built through a Builder.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.blackhole;

public class BlackholeOut {
    public ResponseObjectOut response;  //choose

    /**
     * The default response comes from ResponseObjectOut.getDefault, so its type is http; a fresh
     * Builder leaves response null.
     */
    public static Builder getDefault() {
        return new Builder()
                .setResponse(ResponseObjectOut.getDefault().release());
    }

    public static class Builder {
        private BlackholeOut blackholeOut = new BlackholeOut();

        public BlackholeOut release() {
            return blackholeOut;
        }

        public Builder setResponse(ResponseObjectOut response) {
            this.blackholeOut.response = response;
            return this;
        }
    }
}
