/*
 * Holds one Trojan outbound server entry as public fields filled through a Builder;
 * getKyServerDefault presets the required values and returns the Builder for further changes
 * before release.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.trojan;

public class ServerObjectTrojanOut {
    public String address;
    public String email; //choose
    public Integer level;   //choose
    public String password;
    public Integer port;

    /**
     * Sets address, port, password and level 8 as separate statements on one Builder; email stays
     * null unless setEmail is called on the returned Builder.
     */
    public static Builder getKyServerDefault(
            String address,
            int port,
            String password
    ) {
        final Builder builder = new Builder();
        builder.setAddress(address);
        builder.setPort(port);
        builder.setPassword(password);
        builder.setLevel(8);
        return builder;
    }

    public static class Builder {
        private ServerObjectTrojanOut serverObjectTrojanOut = new ServerObjectTrojanOut();

        public Builder setAddress(String address) {
            this.serverObjectTrojanOut.address = address;
            return this;
        }

        public Builder setEmail(String email) {
            this.serverObjectTrojanOut.email = email;
            return this;
        }

        public Builder setLevel(int level) {
            this.serverObjectTrojanOut.level = level;
            return this;
        }

        public Builder setPassword(String password) {
            this.serverObjectTrojanOut.password = password;
            return this;
        }

        public Builder setPort(int port) {
            this.serverObjectTrojanOut.port = port;
            return this;
        }

        /**
         * Returns the Builder's own instance, so later setter calls still change it.
         */
        public ServerObjectTrojanOut release() {
            return this.serverObjectTrojanOut;
        }
    }
}
