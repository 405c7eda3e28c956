/*
 * Declares an empty final class with no fields or methods.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class O0OOO0O0oooo_2 {
}
