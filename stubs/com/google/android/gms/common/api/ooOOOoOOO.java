// Stand-in for com.google.android.gms.common.api.OptionalModuleApi of the Play services SDK (not on Maven Central),
// under the name its callers use: an api whose module may be installed on demand. No member is called.
package com.google.android.gms.common.api;

public interface ooOOOoOOO {
}
