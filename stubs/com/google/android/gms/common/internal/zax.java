// Stand-in for com.google.android.gms.common.internal.zax of the Play services SDK (not on Maven Central): the values its
// Parcelable creator reads.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

public final class zax {
    private final int versionCode;
    private final int buttonSize;
    private final int colorScheme;
    private final Scope[] scopes;

    public zax(int versionCode, int buttonSize, int colorScheme, Scope[] scopes) {
        this.versionCode = versionCode;
        this.buttonSize = buttonSize;
        this.colorScheme = colorScheme;
        this.scopes = scopes;
    }
}
