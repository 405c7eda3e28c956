/*
 * Value key pairing an ApiKey with a Feature, so two keys match only when both parts match;
 * equals, hashCode and toString read just these two fields, and the static getters expose them to
 * callers.
 */
package api.telemetry;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import app.clientsettings.ObjectUtils;

public final class FeatureKey {
    public final ApiKey key;
    public final Feature feature;

    /**
     * The helper argument is accepted but never stored or read.
     */
    public FeatureKey(ApiKey apiKey, Feature feature, ClientHelper helper) {
        this.key = apiKey;
        this.feature = feature;
    }

    public static ApiKey getKey(FeatureKey featureKey) {
        return featureKey.key;
    }

    public static Feature getFeature(FeatureKey featureKey) {
        return featureKey.feature;
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (object != null && (object instanceof FeatureKey)) {
            FeatureKey featureKey = (FeatureKey) object;
            if (ObjectUtils.equal(this.key, featureKey.key) && ObjectUtils.equal(this.feature, featureKey.feature)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always share a hash code.
        return ObjectUtils.hashObjects(this.key, this.feature);
    }

    @Override
    public final String toString() {
        return ObjectUtils.toStringHelper(this).add("key", this.key).add("feature", this.feature).toString();
    }
}
