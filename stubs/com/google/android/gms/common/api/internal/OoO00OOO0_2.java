// Stand-in for the Play services SDK's connection of GoogleApiManager to one api
// (com.google.android.gms.common.api.internal, under the name its callers use; not on Maven Central). No member is
// called by the callers in the build.
package com.google.android.gms.common.api.internal;

public class OoO00OOO0_2 {
}
