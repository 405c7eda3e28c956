/*
 * Overrides equals and hashCode so that every call to either one throws NullPointerException.
 */
package com.google.android.gms.internal.mlkit_common;

import androidx.annotation.Nullable;

public final class O00oooO_2 {

    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
