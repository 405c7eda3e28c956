/*
 * Holds one balancer cost entry: a match string, a float value, and whether the match is a regular
 * expression. getDefault sets regexp false and value 0.5, the same values
 * StrategySettingsObject.getDefault builds inline. The Builder sets fields on one instance, and
 * release returns that instance.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.routing.balancer;

public class CostObject {
    public String match;
    public Float value;
    public Boolean regexp;

    public static Builder getDefault(String match) {
        final Builder builder = new Builder();
        builder.setRegexp(false);
        builder.setMatch(match);
        builder.setValue(0.5f);
        return builder;
    }

    public static class Builder {
        private final CostObject costObject;

        public Builder() {
            costObject = new CostObject();
        }

        public Builder setMatch(String match) {
            costObject.match = match;
            return this;
        }

        public Builder setValue(Float value) {
            costObject.value = value;
            return this;
        }

        public Builder setRegexp(Boolean regexp) {
            costObject.regexp = regexp;
            return this;
        }

        public CostObject release() {
            return costObject;
        }
    }
}
