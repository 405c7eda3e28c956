// Stand-in for the protobuf-lite runtime's GeneratedMessageLite.MethodToInvoke as ML Kit bundles it
// (com.google.android.gms.internal.mlkit_vision_barcode_bundled, under the name its callers use; not
// on Maven Central). OOOOO0O() gives the values.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public enum o00oOoOo_2 {
    GET_MEMOIZED_IS_INITIALIZED,
    SET_MEMOIZED_IS_INITIALIZED,
    BUILD_MESSAGE_INFO,
    NEW_MUTABLE_INSTANCE,
    NEW_BUILDER,
    GET_DEFAULT_INSTANCE,
    GET_PARSER;

    public static o00oOoOo_2[] OOOOO0O() {
        return values();
    }
}
