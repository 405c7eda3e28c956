/*
 * Lets a client expose its ApiKey, typed by its options type.
 */
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

import app.meta.ApiMarker;

import api.telemetry.ApiKey;

public interface Oo0o0oO0<O extends OOOOO0O_2.oOO0oo0_2> {
    @ApiMarker
    @NonNull
    ApiKey<O> O00O0o0o0OO0();
}
