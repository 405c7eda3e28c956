/*
 * Holds settings as plain mutable objects: a top-level enable flag and node address, a
 * NetworkCheck that bundles three check points, and a NetworkSwitch with its own flag, two integer
 * counts and two strings. No method here computes or validates anything. Each setter stores its
 * argument as given and each getter returns it, so null, zero or negative values pass through
 * unchanged. The nested classes are static, so each can be built without an enclosing MultiNetLink
 * and attached later through the setters. The objects share no state beyond the references a
 * caller places in them.
 */
package com.qy.library.common.model;

import java.util.List;

/**
 * Declares no constructor, so Java supplies a no-argument one. It leaves enable false and the
 * three reference fields null until their setters run, so callers reading getNetworkCheck or
 * getNetworkSwitch must allow for null.
 */
public class MultiNetLink {


    private boolean enable;
    private NetworkCheck networkCheck;
    private NetworkSwitch networkSwitch;
    private String nodeAddress;

    public boolean getEnable() {
        return this.enable;
    }

    public NetworkCheck getNetworkCheck() {
        return this.networkCheck;
    }

    public NetworkSwitch getNetworkSwitch() {
        return this.networkSwitch;
    }

    public String getNodeAddress() {
        return this.nodeAddress;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNetworkCheck(NetworkCheck networkCheck) {
        this.networkCheck = networkCheck;
    }

    public void setNetworkSwitch(NetworkSwitch networkSwitch) {
        this.networkSwitch = networkSwitch;
    }

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    /**
     * Has only the three-argument constructor, so Java generates no no-argument one. Any code
     * creating it must pass all three check points, and any of them may be null.
     */
    public static class NetworkCheck {
        private GatewayCheckPoint gatewayCheckPoint;
        private NodeCheckPoint nodeCheckPoint;
        private PublicCheckPoint publicCheckPoint;

        /**
         * The parameter order (gateway, public, node) differs from the field declaration order
         * above. Each argument is stored as passed, including null.
         */
        public NetworkCheck(GatewayCheckPoint gatewayCheckPoint, PublicCheckPoint publicCheckPoint, NodeCheckPoint nodeCheckPoint) {
            this.gatewayCheckPoint = gatewayCheckPoint;
            this.publicCheckPoint = publicCheckPoint;
            this.nodeCheckPoint = nodeCheckPoint;
        }

        public GatewayCheckPoint getGatewayCheckPoint() {
            return this.gatewayCheckPoint;
        }

        public NodeCheckPoint getNodeCheckPoint() {
            return this.nodeCheckPoint;
        }

        public PublicCheckPoint getPublicCheckPoint() {
            return this.publicCheckPoint;
        }

        public void setGatewayCheckPoint(GatewayCheckPoint gatewayCheckPoint) {
            this.gatewayCheckPoint = gatewayCheckPoint;
        }

        public void setNodeCheckPoint(NodeCheckPoint nodeCheckPoint) {
            this.nodeCheckPoint = nodeCheckPoint;
        }

        public void setPublicCheckPoint(PublicCheckPoint publicCheckPoint) {
            this.publicCheckPoint = publicCheckPoint;
        }
    }

    /**
     * Has the same shape as GatewayCheckPoint (flag, method string, int port) but is a distinct
     * type, so neither can be passed in the other's place. The port is stored as any int with no
     * range check.
     */
    public static class NodeCheckPoint {
        private boolean enable;
        private String method;
        private int port;

        public NodeCheckPoint(boolean enable, String method, int port) {
            this.enable = enable;
            this.method = method;
            this.port = port;
        }

        public boolean getEnable() {
            return this.enable;
        }

        public String getMethod() {
            return this.method;
        }

        public int getPort() {
            return this.port;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * Differs from the other two check points by carrying a list of addresses instead of a single
     * port.
     */
    public static class PublicCheckPoint {
        private List<String> address;
        private boolean enable;
        private String method;

        public PublicCheckPoint(boolean enable, String method, List<String> address) {
            this.enable = enable;
            this.method = method;
            // Keeps the caller's list reference itself, so later changes to that list, or to the
            // one returned by getAddress, are seen through this object.
            this.address = address;
        }

        public List<String> getAddress() {
            return this.address;
        }

        public boolean getEnable() {
            return this.enable;
        }

        public String getMethod() {
            return this.method;
        }

        public void setAddress(List<String> address) {
            this.address = address;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }


    /**
     * Like NodeCheckPoint's constructor, this one takes enable, method and port in that order and
     * accepts values such as port 0 or a null method as they are.
     */
    public static class GatewayCheckPoint {
        private boolean enable;
        private String method;
        private int port;

        public GatewayCheckPoint(boolean enable, String method, int port) {
            this.enable = enable;
            this.method = method;
            this.port = port;
        }

        public boolean getEnable() {
            return this.enable;
        }

        public String getMethod() {
            return this.method;
        }

        public int getPort() {
            return this.port;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    public static class NetworkSwitch {
        private boolean enable;

        /**
         * Arguments are assigned to fields declared just below, which Java allows. The two int
         * arguments sit side by side, as do the two String arguments. Swapping compareTimes with
         * compareInterval, or the two strings, still compiles but silently stores the values in
         * the wrong fields.
         */
        public NetworkSwitch(boolean enable, int compareTimes, int compareInterval, String packetLossVSdelay, String wifiVS4G) {
            this.enable = enable;
            this.compareTimes = compareTimes;
            this.compareInterval = compareInterval;
            this.packetLossVSdelay = packetLossVSdelay;
            this.wifiVS4G = wifiVS4G;
        }

        private int compareTimes;
        private int compareInterval;
        private String packetLossVSdelay;
        private String wifiVS4G;

        public int getCompareInterval() {
            return this.compareInterval;
        }

        public int getCompareTimes() {
            return this.compareTimes;
        }

        public boolean getEnable() {
            return this.enable;
        }

        public String getPacketLossVSdelay() {
            return this.packetLossVSdelay;
        }

        public String getWifiVS4G() {
            return this.wifiVS4G;
        }

        public void setCompareInterval(int compareInterval) {
            this.compareInterval = compareInterval;
        }

        public void setCompareTimes(int compareTimes) {
            this.compareTimes = compareTimes;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setPacketLossVSdelay(String packetLossVSdelay) {
            this.packetLossVSdelay = packetLossVSdelay;
        }

        public void setWifiVS4G(String wifiVS4G) {
            this.wifiVS4G = wifiVS4G;
        }
    }
}
