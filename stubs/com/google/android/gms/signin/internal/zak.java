// Stand-in for com.google.android.gms.signin.internal.zak of the Play services SDK (the sign-in response; not on
// Maven Central). Callers only pass it on; sign-in never happens here, so none is ever made.
package com.google.android.gms.signin.internal;

public class zak {
}
