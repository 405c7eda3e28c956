/*
 * Builds the routing section: a domain matcher name, a domain strategy name, an ordered list of
 * RuleObject entries and an optional list of BalancerObject entries. The two factories differ only
 * in where the second rule sends traffic: getDefault names the outbound tag proxy, while
 * getBalancersDefault names the balancer tag balancer_proxy. Both return the Builder rather than
 * the object, so callers can append more rules first. release then returns the live instance.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.routing;

import java.util.ArrayList;
import java.util.List;

public class RoutingObject {
    /**
     * Only hybrid is used by the factories here. The class is package-private, so code outside
     * this package passes the raw strings instead.
     */
    static class DomainMatcher {
        public static final String hybrid = "hybrid";
        public static final String linear = "linear";
    }

    static class DomainStrategy {
        public static final String AsIs = "AsIs";
        public static final String IPIfNonMatch = "IPIfNonMatch";
        public static final String IPOnDemand = "IPOnDemand";
    }

    public String domainMatcher;
    public String domainStrategy;
    public ArrayList<RuleObject> rules;
    public List<BalancerObject> balancers;

    public static Builder getDefault() {
        final Builder builder = new Builder();
        builder.addRules(RuleObject.getDefault()
                .addInBoundTag("dns-in")
                .setOutBoundTag("dns-out")
                .release());
        builder.setDomainStrategy(DomainStrategy.IPIfNonMatch);
        builder.setDomainMatcher(DomainMatcher.hybrid);
        builder.addRules(RuleObject.getDefault()
                .addIps("1.1.1.1")
                .setOutBoundTag("proxy")
                .setPort("53,853")
                .release());
        return builder;
    }

    public static Builder getBalancersDefault() {
        final Builder builder = new Builder();
        builder.addRules(RuleObject.getDefault()
                .addInBoundTag("dns-in")
                .setOutBoundTag("dns-out")
                .release());
        builder.setDomainStrategy(DomainStrategy.IPIfNonMatch);
        builder.setDomainMatcher(DomainMatcher.hybrid);
        // Same match as in getDefault, but it fills balancerTag instead of outboundTag. The
        // balancers list is still null at this point and stays so until addBalancers is called.
        builder.addRules(RuleObject.getDefault()
                .addIps("1.1.1.1")
                .setBalancerTag("balancer_proxy")
                .setPort("53,853")
                .release());
        return builder;
    }

    public static class Builder {
        private final RoutingObject routingObject;

        public Builder() {
            routingObject = new RoutingObject();
        }

        public Builder setDomainMatcher(String domainMatcher) {
            routingObject.domainMatcher = domainMatcher;
            return this;
        }

        public Builder setDomainStrategy(String domainStrategy) {
            routingObject.domainStrategy = domainStrategy;
            return this;
        }

        /**
         * Both list adders create their list lazily, so rules or balancers stays null until its
         * first add. Null entries and duplicates are stored as given.
         */
        public Builder addRules(RuleObject rule) {
            if (routingObject.rules == null) {
                routingObject.rules = new ArrayList<>();
            }
            routingObject.rules.add(rule);
            return this;
        }

        public Builder addBalancers(BalancerObject balancer) {
            if (routingObject.balancers == null) {
                routingObject.balancers = new ArrayList<>();
            }
            routingObject.balancers.add(balancer);
            return this;
        }

        public RoutingObject release() {
            return routingObject;
        }
    }
}
