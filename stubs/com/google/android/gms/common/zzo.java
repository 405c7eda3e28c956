// Stand-in for com.google.android.gms.common.zzo of the Play services SDK (not on Maven Central): the
// certificate query type that the certificates binder interface names. No member is called.
package com.google.android.gms.common;

public final class zzo {
}
