/*
 * Holds dokodemo-door inbound settings, set through a chained Builder. Only address, network and
 * port have setters, so followRedirect, timeout and userLevel stay null unless assigned directly.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.dokodemo_door;

public class DokodemoDoorIn {
    public String address;
    public Boolean followRedirect;
    public String network;
    public Integer port;
    public Integer timeout;
    public Integer userLevel;

    public static Builder getDnsInDefault() {
        Builder builder = new Builder();
        builder.setAddress("1.1.1.1");
        builder.setNetwork(Network.tcp_udp);
        builder.setPort(53);

        return builder;
    }

    public static class Builder {
        private DokodemoDoorIn dokodemoDoorIn;

        public Builder() {
            dokodemoDoorIn = new DokodemoDoorIn();
        }

        public DokodemoDoorIn release() {
            return dokodemoDoorIn;
        }

        public Builder setAddress(String address) {
            dokodemoDoorIn.address = address;
            return this;
        }

        public Builder setNetwork(String network) {
            dokodemoDoorIn.network = network;
            return this;
        }

        public Builder setPort(int port) {
            dokodemoDoorIn.port = port;
            return this;
        }
    }

    /**
     * String constants for setNetwork; tcp_udp is one comma-joined value, not a list.
     */
    public static class Network {
        public static final String tcp_udp = "tcp,udp";
        public static final String tcp = "tcp";
        public static final String upd = "udp";
    }
}
