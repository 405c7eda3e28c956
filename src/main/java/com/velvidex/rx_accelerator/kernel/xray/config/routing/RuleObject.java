/*
 * Describes one routing rule: match conditions such as domains, IPs, port and inbound tags, plus a
 * target given as an outbound tag or a balancer tag. All three factories preset the type field.
 * getProxyDefault and getBalancerDefault also cover the full port range 0-65535 and differ only in
 * which target they set, while getDefault sets the hybrid domain matcher instead of a port. The
 * add methods append to lazily created lists and the set methods overwrite, all on one instance
 * that release returns.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.routing;

import java.util.ArrayList;
import java.util.List;

public class RuleObject {
    public static class DomainMatcher {
        public static final String hybrid = "hybrid";
        public static final String linear = "linear";
    }

    /**
     * field is the only rule type named here, and every factory sets it.
     */
    public static class Type {
        public static final String field = "field";
    }

    public String type;
    public ArrayList<String> domain;
    public ArrayList<String> ip;
    /**
     * A single string holding either a range such as 0-65535 or a comma list such as 53,853.
     */
    public String port;
    /**
     * Typed Object, so a number or a string both fit. This field, network, source, user, protocol
     * and attrs have no builder method and must be assigned directly.
     */
    public Object sourcePort;
    public String network;
    public List<String> source;
    public List<String> user;
    public List<String> inboundTag;
    public List<String> protocol;
    public String attrs;
    public String outboundTag;
    public String balancerTag;
    public String domainMatcher;

    public static Builder getProxyDefault(String outboundTag) {
        final Builder builder = new Builder();
        builder.setType(Type.field);
        builder.setPort("0-65535");
        builder.setOutBoundTag(outboundTag);
        return builder;
    }

    public static Builder getBalancerDefault(String balancerTag) {
        final Builder builder = new Builder();
        builder.setType(Type.field);
        builder.setPort("0-65535");
        builder.setBalancerTag(balancerTag);
        return builder;
    }

    public static Builder getDefault() {
        final Builder builder = new Builder();
        builder.setType(Type.field);
        builder.setDomainMatcher(DomainMatcher.hybrid);
        return builder;
    }

    public static class Builder {
        private final RuleObject ruleObject;

        public Builder() {
            ruleObject = new RuleObject();
        }

        public Builder setType(String type) {
            ruleObject.type = type;
            return this;
        }

        /**
         * Appends each domain in order and keeps duplicates. A null array throws
         * NullPointerException in the loop.
         */
        public Builder addDomains(String... domains) {
            if (ruleObject.domain == null) {
                ruleObject.domain = new ArrayList<>();
            }
            for (String domain : domains) {
                ruleObject.domain.add(domain);
            }
            return this;
        }

        /**
         * Joins prefix and domain with no separator, so prefix full: and domain a.com give
         * full:a.com. A null prefix becomes the text null, because String.format prints null for
         * %s.
         */
        public Builder addDomainsAndPrefix(String prefix, String... domains) {
            if (ruleObject.domain == null) {
                ruleObject.domain = new ArrayList<>();
            }
            for (String domain : domains) {
                ruleObject.domain.add(String.format("%s%s", prefix, domain));
            }
            return this;
        }

        public Builder addIps(String... ips) {
            if (ruleObject.ip == null) {
                ruleObject.ip = new ArrayList<>();
            }
            for (String ip : ips) {
                ruleObject.ip.add(ip);
            }
            return this;
        }

        /**
         * Uses the same joining as addDomainsAndPrefix but fills the ip list, so prefix geoip: and
         * value cn give geoip:cn.
         */
        public Builder addIpsAndPrefix(String prefix, String... ips) {
            if (ruleObject.ip == null) {
                ruleObject.ip = new ArrayList<>();
            }
            for (String ip : ips) {
                ruleObject.ip.add(String.format("%s%s", prefix, ip));
            }
            return this;
        }

        public Builder setPort(String port) {
            ruleObject.port = port;
            return this;
        }

        /**
         * Appends, so repeated calls accumulate tags rather than replacing earlier ones.
         */
        public Builder addInBoundTag(String... inboundTag) {
            if (ruleObject.inboundTag == null) {
                ruleObject.inboundTag = new ArrayList<>();
            }
            for (String tag : inboundTag) {
                ruleObject.inboundTag.add(tag);
            }
            return this;
        }

        public Builder setOutBoundTag(String outboundTag) {
            ruleObject.outboundTag = outboundTag;
            return this;
        }

        public Builder setBalancerTag(String balancerTag) {
            ruleObject.balancerTag = balancerTag;
            return this;
        }

        public Builder setDomainMatcher(String domainMatcher) {
            ruleObject.domainMatcher = domainMatcher;
            return this;
        }

        public RuleObject release() {
            return ruleObject;
        }
    }
}
