/*
 * Builder for DetectorOptions whose usable constructor gives the shared default instance to
 * OOOoOOO0O_2; it declares no setters.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOOoOOO0O_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

public final class DetectorOptionsBuilder extends OOOoOOO0O_2<DetectorOptions, DetectorOptionsBuilder> implements o0oo0OO0_2 {
    // Not usable: always throws.
    public DetectorOptionsBuilder() {
        super(null);
        throw null;
    }

    public DetectorOptionsBuilder(ModeOrdinalMap ordinalMap) {
        // The ModeOrdinalMap parameter is never read; it only selects this overload, and
        // DetectorOptions passes null.
        super(DetectorOptions.getDefaultInstance());
    }
}
