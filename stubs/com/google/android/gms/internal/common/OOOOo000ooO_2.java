// Stand-in for the character-matcher base that the Play services SDK shades from Guava
// (com.google.android.gms.internal.common, under the name its callers use; not on Maven Central). No member is called.
package com.google.android.gms.internal.common;

public abstract class OOOOo000ooO_2 {
}
