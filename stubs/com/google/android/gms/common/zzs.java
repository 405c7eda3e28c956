// Stand-in for com.google.android.gms.common.zzs of the Play services SDK (not on Maven Central): the values its
// Parcelable creator reads.
package com.google.android.gms.common;

import android.os.IBinder;

public final class zzs {
    private final String callingPackage;
    private final IBinder callingCertificateBinder;
    private final boolean allowTestKeys;
    private final boolean ignoreTestKeysOverride;

    public zzs(String callingPackage, IBinder callingCertificateBinder, boolean allowTestKeys, boolean ignoreTestKeysOverride) {
        this.callingPackage = callingPackage;
        this.callingCertificateBinder = callingCertificateBinder;
        this.allowTestKeys = allowTestKeys;
        this.ignoreTestKeysOverride = ignoreTestKeysOverride;
    }
}
