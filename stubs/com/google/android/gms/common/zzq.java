// Stand-in for com.google.android.gms.common.zzq of the Play services SDK (not on Maven Central): the
// certificate lookup result type that the certificates binder interface names. No member is called.
package com.google.android.gms.common;

public final class zzq {
}
