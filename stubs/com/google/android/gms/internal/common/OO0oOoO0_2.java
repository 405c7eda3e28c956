// Stand-in for the Play services SDK's default pooled-executor factory (com.google.android.gms.internal.common,
// under the name its callers use; not on Maven Central): the default instance of oo0oOO0Oo.
package com.google.android.gms.internal.common;

final class OO0oOoO0_2 implements oo0oOO0Oo {
    OO0oOoO0_2(Object unused) {
    }
}
