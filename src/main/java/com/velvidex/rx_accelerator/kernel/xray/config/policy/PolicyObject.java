/*
 * Groups level policies by string key together with one system policy; getDefault combines the
 * LevelPolicyObject and SystemPolicyObject defaults, with the level stored under key 8.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.policy;

import java.util.HashMap;
import java.util.Map;

public class PolicyObject {
    public Map<String, LevelPolicyObject> levels;
    public SystemPolicyObject system;

    public static Builder getDefault() {
        final Builder builder = new Builder();
        builder.addLevels(
                "8",
                LevelPolicyObject.getDefault().release()
        );
        builder.setSystem(
                SystemPolicyObject.getDefault().release()
        );
        return builder;
    }

    public static class Builder {
        private PolicyObject policyObject = new PolicyObject();

        /**
         * Creates the map on first use; adding the same key again replaces the earlier policy, and
         * HashMap keeps no insertion order.
         */
        public Builder addLevels(String key, LevelPolicyObject levelPolicyObject) {
            if (policyObject.levels == null) {
                policyObject.levels = new HashMap<>();
            }
            policyObject.levels.put(key, levelPolicyObject);
            return this;
        }

        public Builder setSystem(SystemPolicyObject system) {
            this.policyObject.system = system;
            return this;
        }

        public PolicyObject release() {
            return this.policyObject;
        }
    }
}
