/*
 * Holds multiplexing options, concurrency and enabled, set through a chained Builder.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds;

public class MuxObject {
    public Integer concurrency;
    public Boolean enabled;

    /**
     * Concurrency is 8 and enabled is false. OutboundObject's proxy factories attach this released
     * object, so the concurrency value is carried while mux stays off unless a caller changes the
     * field.
     */
    public static Builder getDefault() {
        return new Builder()
                .setConcurrency(8)
                .setEnabled(false);
    }

    public static class Builder {
        private MuxObject muxObject;

        public Builder(){
            muxObject = new MuxObject();
        }

        public MuxObject release() {
            return muxObject;
        }

        public Builder setConcurrency(int concurrency) {
            muxObject.concurrency = concurrency;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            muxObject.enabled = enabled;
            return this;
        }
    }
}
