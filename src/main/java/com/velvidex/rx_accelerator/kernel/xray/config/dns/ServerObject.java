/*
 * Plain holder for one DNS server entry; every field is a reference type, so any of them can stay
 * null.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.dns;

import java.util.List;

public class ServerObject {
    public String address;
    public String clientIp;
    public Integer port;
    public List<String> domains;
    public List<String> expectIPs;
    public Boolean skipFallback;
}
