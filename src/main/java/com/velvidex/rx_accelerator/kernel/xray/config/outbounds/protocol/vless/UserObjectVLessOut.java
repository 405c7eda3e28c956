/*
 * Holds one VLESS user's settings, built through a Builder; getKyDefault fills every field from
 * the given id plus fixed values.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.vless;

public class UserObjectVLessOut {
    public String encryption;
    public String flow;
    public String id;
    public Integer level;
    public String security; //choose

    public static Builder getKyDefault(
            String id
    ) {
        final Builder builder = new Builder();
        builder.setEncryption("none");
        builder.setFlow("xtls-rprx-vision");
        builder.setId(id);
        // Level 8 matches the key 8 under which PolicyObject.getDefault stores its level policy.
        builder.setLevel(8);
        builder.setSecurity("auto");
        return builder;
    }

    public static class Builder {
        private UserObjectVLessOut userObjectOut = new UserObjectVLessOut();

        public Builder setEncryption(String encryption) {
            this.userObjectOut.encryption = encryption;
            return this;
        }

        public Builder setFlow(String flow) {
            this.userObjectOut.flow = flow;
            return this;
        }

        public Builder setId(String id) {
            this.userObjectOut.id = id;
            return this;
        }

        public Builder setLevel(int level) {
            this.userObjectOut.level = level;
            return this;
        }

        public Builder setSecurity(String security) {
            this.userObjectOut.security = security;
            return this;
        }

        /**
         * Returns the Builder's instance itself; ServerObjectVLessOut.getKyServerDefault calls
         * this before adding the user to its list.
         */
        public UserObjectVLessOut release() {
            return this.userObjectOut;
        }
    }
}
