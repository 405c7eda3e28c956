// Stand-in for com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest of the Play services SDK (not
// on Maven Central): the apis a module-install call asks about. No member is called.
package com.google.android.gms.common.moduleinstall.internal;

public class ApiFeatureRequest {
}
