/*
 * Holds DNS settings as public fields, built through a nested Builder that wraps one DnsObject and
 * creates the hosts map and the servers list on first use. getDefault returns a builder already
 * holding one host mapping and one server, so callers can keep adding before release() hands back
 * the builder's own instance.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.dns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DnsObject {
    public Map<String, Object> hosts;
    public ArrayList<Object> servers;
    public String clientIp;
    public Boolean disableCache;
    public Boolean disableFallback;
    public Boolean disableFallbackIfMatch;
    public String tag;
    public String queryStrategy;

    public static Builder getDefault() {
        Builder builder = new Builder();

        builder.addHosts("domain:googleapis.cn", "googleapis.com");
        builder.addServers("1.1.1.1");

        return builder;
    }

    public static class Builder {
        private DnsObject dnsObject;

        public Builder() {
            dnsObject = new DnsObject();
        }

        /**
         * With no ips nothing is stored, though the map is still created. A single ip is stored as
         * a bare String and two or more as the String[] itself, so addHosts("a", "x") maps to "x"
         * while addHosts("a", "x", "y") maps to the array. A repeated domain replaces the earlier
         * value.
         */
        public Builder addHosts(String domain, String... ips) {
            if (dnsObject.hosts == null) {
                dnsObject.hosts = new HashMap<>();
            }

            if (ips.length > 0) {
                if (ips.length < 2) {
                    dnsObject.hosts.put(domain, ips[0]);
                } else {
                    dnsObject.hosts.put(domain, ips);
                }
            }

            return this;
        }

        /**
         * Takes any Object and appends it in call order, keeping duplicates.
         */
        public Builder addServers(Object server) {
            if (dnsObject.servers == null) {
                dnsObject.servers = new ArrayList<>();
            }
            dnsObject.servers.add(server);

            return this;
        }

        public DnsObject release() {
            return dnsObject;
        }
    }
}
