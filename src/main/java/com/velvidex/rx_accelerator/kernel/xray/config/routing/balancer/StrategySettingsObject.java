/*
 * Holds tuning values for a balancer strategy: an expected count, a maximum round-trip time, a
 * tolerance, baseline durations and a list of CostObject entries. getDefault fills all five:
 * expected 2, maxRTT 1s, tolerance 0.01, baselines [1s] and one cost for the given match. Nothing
 * in BalancerObject or StrategyObject calls it, so a caller attaches the result with
 * StrategyObject.Builder.setSettings.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.routing.balancer;

import java.util.ArrayList;
import java.util.Arrays;

public class StrategySettingsObject {
    public Integer expected;
    /**
     * Kept as a duration string such as 1s rather than as a number, and the same holds for each
     * baselines entry.
     */
    public String maxRTT;
    public Float tolerance;
    public ArrayList<String> baselines;
    public ArrayList<CostObject> costs;

    public static Builder getDefault(String costMatch) {
        final Builder builder = new Builder();
        builder.setExpected(2);
        builder.setMaxRTT("1s");
        builder.setTolerance(0.01f);
        builder.addBaselines("1s");
        // Builds the same cost as CostObject.getDefault(costMatch): regexp false, the given match
        // and value 0.5.
        builder.addCosts(new CostObject.Builder()
                        .setRegexp(false)
                        .setMatch(costMatch)
                        .setValue(0.5f).
                release());
        return builder;
    }

    public static class Builder {
        private final StrategySettingsObject strategySettingsObject;

        public Builder() {
            strategySettingsObject = new StrategySettingsObject();
        }

        public Builder setExpected(Integer expected) {
            strategySettingsObject.expected = expected;
            return this;
        }

        public Builder setMaxRTT(String maxRTT) {
            strategySettingsObject.maxRTT = maxRTT;
            return this;
        }

        public Builder setTolerance(Float tolerance) {
            strategySettingsObject.tolerance = tolerance;
            return this;
        }

        /**
         * Both add methods append via Arrays.asList and create the list on the first call. A null
         * array throws NullPointerException there, and duplicates are kept.
         */
        public Builder addBaselines(String... baselines) {
            if (strategySettingsObject.baselines == null) {
                strategySettingsObject.baselines = new ArrayList<>();
            }
            strategySettingsObject.baselines.addAll(Arrays.asList(baselines));
            return this;
        }

        public Builder addCosts(CostObject... costs) {
            if (strategySettingsObject.costs == null) {
                strategySettingsObject.costs = new ArrayList<>();
            }
            strategySettingsObject.costs.addAll(Arrays.asList(costs));
            return this;
        }

        public StrategySettingsObject release() {
            return strategySettingsObject;
        }
    }
}
