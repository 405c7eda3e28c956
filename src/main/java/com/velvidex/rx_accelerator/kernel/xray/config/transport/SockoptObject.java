/*
 * Holds socket option fields such as mark, keep-alive timings and a dialer proxy tag. Its Builder
 * offers only release, so every field starts null and is assigned directly. tcpFastOpen is typed
 * Object and so can hold any value.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport;

public class SockoptObject {
    public Integer mark;
    public Object tcpFastOpen;
    public String tproxy;
    public String domainStrategy;
    public String dialerProxy;
    public Boolean acceptProxyProtocol;
    public Integer tcpKeepAliveInterval;
    public Integer tcpKeepAliveIdle;
    public String tcpcongestion;

    public static class Builder {
        private final SockoptObject sockoptObject;

        public Builder() {
            sockoptObject = new SockoptObject();
        }

        public SockoptObject release() {
            return sockoptObject;
        }
    }
}
