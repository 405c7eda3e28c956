// Stand-in for a message type of the ML Kit barcode protos (com.google.android.gms.internal.mlkit_vision_barcode_bundled,
// under the name its callers use; not on Maven Central). No member is called.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class oO0OoO0_2 {
}
