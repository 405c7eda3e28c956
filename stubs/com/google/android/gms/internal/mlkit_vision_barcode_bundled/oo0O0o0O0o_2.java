// Stand-in for an enum of the ML Kit barcode protos (com.google.android.gms.internal.mlkit_vision_barcode_bundled,
// under the name its callers use; not on Maven Central): only the value callers name.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public enum oo0O0o0O0o_2 {
    zzb
}
