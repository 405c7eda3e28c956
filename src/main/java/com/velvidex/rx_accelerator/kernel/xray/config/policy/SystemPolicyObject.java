/*
 * Holds four system-wide stats flags, each a nullable Boolean set through a Builder; getDefault
 * turns on only the two outbound flags.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.policy;

public class SystemPolicyObject {
    /**
     * Boxed Boolean fields stay null, not false, when their setters are never called.
     */
    public Boolean statsInboundDownlink;//choose
    public Boolean statsInboundUplink;//choose
    public Boolean statsOutboundDownlink;//choose
    public Boolean statsOutboundUplink;//choose

    public static Builder getDefault() {
        final Builder builder = new Builder();
        // Both inbound flags stay null here; PolicyObject.getDefault uses this result as its
        // system policy.
        builder.setStatsOutboundUplink(true);
        builder.setStatsOutboundDownlink(true);
        return builder;
    }

    public static class Builder {
        private SystemPolicyObject systemPolicyObject = new SystemPolicyObject();

        public Builder setStatsInboundDownlink(boolean statsInboundDownlink) {
            this.systemPolicyObject.statsInboundDownlink = statsInboundDownlink;
            return this;
        }

        public Builder setStatsInboundUplink(boolean statsInboundUplink) {
            this.systemPolicyObject.statsInboundUplink = statsInboundUplink;
            return this;
        }

        public Builder setStatsOutboundDownlink(boolean statsOutboundDownlink) {
            this.systemPolicyObject.statsOutboundDownlink = statsOutboundDownlink;
            return this;
        }

        public Builder setStatsOutboundUplink(boolean statsOutboundUplink) {
            this.systemPolicyObject.statsOutboundUplink = statsOutboundUplink;
            return this;
        }

        /**
         * Returns the Builder's own instance rather than a copy.
         */
        public SystemPolicyObject release() {
            return this.systemPolicyObject;
        }
    }
}
