package com.qy.library.common.model;

/** The accelerator node the TeldaRex client connects to ("server" in the client config). */
public class VpnConfigServerModel {

    private String address;
    private int port;

    public String getAddress() {
        return this.address;
    }

    public int getPort() {
        return this.port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
