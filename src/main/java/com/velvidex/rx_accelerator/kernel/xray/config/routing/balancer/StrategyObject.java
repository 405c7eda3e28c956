/*
 * Names a balancer strategy type and its optional settings through a chained Builder. getDefault
 * sets the type roundRobin and leaves settings null. BalancerObject.getDefault uses exactly this,
 * so a default balancer carries no StrategySettingsObject unless setSettings is called.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.routing.balancer;

public class StrategyObject {
    public String type;
    public StrategySettingsObject settings;

    public static Builder getDefault() {
        final Builder builder = new Builder();
        builder.setType("roundRobin");
        return builder;
    }

    public static class Builder {
        private final StrategyObject strategyObject;

        public Builder() {
            strategyObject = new StrategyObject();
        }

        public Builder setType(String type) {
            strategyObject.type = type;
            return this;
        }

        public Builder setSettings(StrategySettingsObject settings) {
            strategyObject.settings = settings;
            return this;
        }

        public StrategyObject release() {
            return strategyObject;
        }
    }
}
