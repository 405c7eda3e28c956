/*
 * Declares one method through which an implementer reports its optional features as a non-null
 * array.
 */
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;

import app.meta.ApiMarker;

public interface OptionalFeatureProvider {

    @NonNull
	@ApiMarker
    Feature[] getOptionalFeatures();
}
