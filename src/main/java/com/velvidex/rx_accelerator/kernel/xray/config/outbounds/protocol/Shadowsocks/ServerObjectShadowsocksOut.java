/*
 * Holds one Shadowsocks outbound server entry as public mutable fields, filled through a chained
 * Builder. getDefault seeds level, method and uot. getKyServerDefault starts from those, adds
 * address, port, password and sni, and returns the Builder so callers can still change fields
 * before release.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.Shadowsocks;

public class ServerObjectShadowsocksOut {
    public String address;
    /**
     * Fields marked choose are boxed, so each stays null unless its setter runs; getDefault leaves
     * email and udpSpeeder null.
     */
    public String email; //choose
    public Integer level; //choose
    public String method;
    public String password;
    public Integer port;
    public String sni; //choose
    public Integer udpSpeeder;  //choose
    public Boolean uot; //choose

    public static Builder getDefault() {
        return new Builder()
                .setLevel(8)
                .setMethod("chacha20-poly1305")
                .setUot(false);
    }

    /**
     * Because it starts from getDefault, the result has level 8, the chacha20-poly1305 method and
     * uot false plus the four given values; a later setter on the returned Builder can still
     * overwrite any of them.
     */
    public static Builder getKyServerDefault(
            String address,
            int port,
            String password,
            String sni
    ) {
        return getDefault()
                .setAddress(address)
                .setPort(port)
                .setPassword(password)
                .setSni(sni);
    }

    public static class Builder {

        private ServerObjectShadowsocksOut serverObjectOut = new ServerObjectShadowsocksOut();

        public Builder setAddress(String address) {
            this.serverObjectOut.address = address;
            return this;
        }

        public Builder setEmail(String email) {
            this.serverObjectOut.email = email;
            return this;
        }

        public Builder setLevel(
                int level
        ) {
            this.serverObjectOut.level = level;
            return this;
        }

        public Builder setMethod(String method) {
            this.serverObjectOut.method = method;
            return this;
        }

        public Builder setPassword(String password) {
            this.serverObjectOut.password = password;
            return this;
        }

        public Builder setPort(int port) {
            this.serverObjectOut.port = port;
            return this;
        }

        public Builder setSni(String sni) {
            this.serverObjectOut.sni = sni;
            return this;
        }

        public Builder setUdpSpeeder(int udpSpeeder) {
            this.serverObjectOut.udpSpeeder = udpSpeeder;
            return this;
        }

        public Builder setUot(boolean uot) {
            this.serverObjectOut.uot = uot;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy, so setters called after release change
         * the object already handed out.
         */
        public ServerObjectShadowsocksOut release() {
            return this.serverObjectOut;
        }
    }
}
