// Stand-in for an ML Kit common configuration class (com.google.android.gms.internal.mlkit_common,
// under the name its callers use; not on Maven Central). The files in the build only name the type.
package com.google.android.gms.internal.mlkit_common;

public abstract class O0o0o0OoOoo {
}
