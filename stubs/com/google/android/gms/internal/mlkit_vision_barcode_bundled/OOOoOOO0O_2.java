// Stand-in for the protobuf-lite runtime's GeneratedMessageLite.Builder as ML Kit bundles it
// (com.google.android.gms.internal.mlkit_vision_barcode_bundled, under the name its callers use; not on Maven
// Central): a builder made from the default instance of its message.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class OOOoOOO0O_2<M extends O0OO00_2<M, B>, B extends OOOoOOO0O_2<M, B>> implements o0oo0OO0_2 {
    protected final M defaultInstance;

    protected OOOoOOO0O_2(M defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
