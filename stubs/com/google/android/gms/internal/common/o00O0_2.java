// Stand-in for the base of the growable element buffer that the Play services SDK shades from Guava
// (com.google.android.gms.internal.common, under the name its callers use; not on Maven Central). No member is called.
package com.google.android.gms.internal.common;

public abstract class o00O0_2 {
}
