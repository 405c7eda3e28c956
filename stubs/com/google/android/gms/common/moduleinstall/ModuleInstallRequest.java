// Stand-in for com.google.android.gms.common.moduleinstall.ModuleInstallRequest of the Play services SDK (not on
// Maven Central): a request to install optional modules. No member is called.
package com.google.android.gms.common.moduleinstall;

public class ModuleInstallRequest {
}
