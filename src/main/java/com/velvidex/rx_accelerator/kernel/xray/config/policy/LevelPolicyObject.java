/*
 * Holds per-level policy numbers and stats flags, set through a Builder; getDefault fills four
 * numeric fields.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.policy;

public class LevelPolicyObject {
    public Integer bufferSize; //choose
    public Integer connIdle;
    public Integer downlinkOnly;
    public Integer handshake;
    /**
     * The Builder has no setters for bufferSize or either stats flag, so those stay null on any
     * object it builds.
     */
    public Boolean statsUserDownlink;   //choose
    public Boolean statsUserUplink; //choose

    public Integer uplinkOnly;

    /**
     * Sets connIdle to 300, downlinkOnly and uplinkOnly to 1 and handshake to 4;
     * PolicyObject.getDefault stores this result under level key 8.
     */
    public static Builder getDefault() {
        final Builder builder = new Builder();
        builder.setConnIdle(300);
        builder.setDownLinkOnly(1);
        builder.setHandshake(4);
        builder.setUplinkOnly(1);
        return builder;
    }

    public static class Builder {
        private LevelPolicyObject levelPolicyObject = new LevelPolicyObject();

        public Builder setConnIdle(int connIdle) {
            this.levelPolicyObject.connIdle = connIdle;
            return this;
        }

        public Builder setDownLinkOnly(int downlinkOnly) {
            this.levelPolicyObject.downlinkOnly = downlinkOnly;
            return this;
        }

        public Builder setHandshake(int handshake) {
            this.levelPolicyObject.handshake = handshake;
            return this;
        }

        public Builder setUplinkOnly(int uplinkOnly) {
            this.levelPolicyObject.uplinkOnly = uplinkOnly;
            return this;
        }

        public LevelPolicyObject release() {
            return this.levelPolicyObject;
        }
    }
}
