/*
 * Holds the response type string and builds it through a Builder.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.blackhole;

public class ResponseObjectOut {
    public String type; //choose

    public static Builder getDefault() {
        return new Builder()
                .setType("http");
    }

    public static class Builder {
        private ResponseObjectOut responseObjectOut = new ResponseObjectOut();

        public ResponseObjectOut release() {
            return this.responseObjectOut;
        }

        public Builder setType(String type) {
            this.responseObjectOut.type = type;
            return this;
        }
    }

    /**
     * setType accepts any string; these constants name two values, and getDefault passes a literal
     * equal to http.
     */
    public static class Type {
        public static final String none = "none";
        public static final String http = "http";
    }
}
