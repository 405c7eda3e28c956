/*
 * Builder for ScanRequest that starts from the shared default instance and declares no setters.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOOoOOO0O_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

public final class ScanRequestBuilder extends OOOoOOO0O_2<ScanRequest, ScanRequestBuilder> implements o0oo0OO0_2 {
    // Not usable: always throws.
    public ScanRequestBuilder() {
        super(null);
        throw null;
    }

    public ScanRequestBuilder(FlagOrdinalMap ordinalMap) {
        // The FlagOrdinalMap argument is ignored, and ScanRequest passes null.
        super(ScanRequest.getDefaultInstance());
    }
}
