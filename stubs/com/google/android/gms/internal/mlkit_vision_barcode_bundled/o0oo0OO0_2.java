// Stand-in for the protobuf-lite runtime's MessageLiteOrBuilder as ML Kit bundles it
// (com.google.android.gms.internal.mlkit_vision_barcode_bundled, under the name its callers use; not on Maven
// Central). No member is called.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface o0oo0OO0_2 {
}
