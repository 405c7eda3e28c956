package com.qy.library.common.model;

import java.util.List;
import java.util.Map;

/** Hotspot-mode name servers ("ns_server" in the client config). */
public class VpnConfigNsServer {

    private Map<String, String> server_ip;
    private Map<String, String> tcp_server_ip;
    private Map<String, Integer> server_port;
    private List<String> virtual_ip;
    private String http_server_ip;
    private int http_server_port;

    public Map<String, String> getServer_ip() {
        return this.server_ip;
    }

    public Map<String, String> getTcp_server_ip() {
        return this.tcp_server_ip;
    }

    public Map<String, Integer> getServer_port() {
        return this.server_port;
    }

    public List<String> getVirtual_ip() {
        return this.virtual_ip;
    }

    public void setServer_ip(Map<String, String> server_ip) {
        this.server_ip = server_ip;
    }

    public void setTcp_server_ip(Map<String, String> tcp_server_ip) {
        this.tcp_server_ip = tcp_server_ip;
    }

    public void setServer_port(Map<String, Integer> server_port) {
        this.server_port = server_port;
    }

    public void setVirtual_ip(List<String> virtual_ip) {
        this.virtual_ip = virtual_ip;
    }

    public void setHttp_server_ip(String http_server_ip) {
        this.http_server_ip = http_server_ip;
    }

    public void setHttp_server_port(int http_server_port) {
        this.http_server_port = http_server_port;
    }
}
