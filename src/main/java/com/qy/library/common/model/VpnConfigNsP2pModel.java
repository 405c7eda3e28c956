/*
 * Holds two lists, stun_ip and stun_port, as given. Nothing ties them together or checks that
 * their sizes match, and both start null.
 */
package com.qy.library.common.model;

import java.util.List;

public class VpnConfigNsP2pModel {

    private List<String> stun_ip;
    private List<Integer> stun_port;

    public List<String> getStun_ip() {
        return this.stun_ip;
    }

    public List<Integer> getStun_port() {
        return this.stun_port;
    }

    public void setStun_ip(List<String> stun_ip) {
        this.stun_ip = stun_ip;
    }

    public void setStun_port(List<Integer> stun_port) {
        this.stun_port = stun_port;
    }
}
