/*
 * Describes one load balancer as a tag, a list of selector strings and a strategy, built through a
 * chained Builder. getDefault fills all three fields and takes the strategy from
 * StrategyObject.getDefault, so its settings stay null. The Builder writes straight into the
 * single instance made in its constructor. release hands back that same instance, so builder calls
 * made after release still change it.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.routing;

import com.velvidex.rx_accelerator.kernel.xray.config.routing.balancer.StrategyObject;

import java.util.ArrayList;
import java.util.Arrays;

public class BalancerObject {
    public String tag;
    public ArrayList<String> selector;
    public StrategyObject strategy;

    public static Builder getDefault(String tag, String[] selector) {
        final Builder builder = new Builder();
        builder.setTag(tag);
        builder.addSelector(selector);
        builder.setStrategy(StrategyObject.getDefault().release());
        return builder;
    }

    public static class Builder {
        private final BalancerObject balancerObject;

        public Builder() {
            balancerObject = new BalancerObject();
        }

        public Builder setTag(String tag) {
            balancerObject.tag = tag;
            return this;
        }

        /**
         * Appends rather than replaces, and the list is created on first use, so selector stays
         * null until this is called. Duplicates are kept, and a null array throws
         * NullPointerException in Arrays.asList.
         */
        public Builder addSelector(String... selector) {
            if (balancerObject.selector == null) {
                balancerObject.selector = new ArrayList<>();
            }
            balancerObject.selector.addAll(Arrays.asList(selector));
            return this;
        }

        public Builder setStrategy(StrategyObject strategy) {
            balancerObject.strategy = strategy;
            return this;
        }

        public BalancerObject release() {
            return balancerObject;
        }
    }
}
