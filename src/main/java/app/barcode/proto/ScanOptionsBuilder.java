/*
 * Builder for ScanOptions, started from its default instance. Its setFormat and setType each take
 * an oo0O0o0O0o_2 value, call ooOOOoOOO() first, forward to the matching static ScanOptions setter
 * and return this for chaining.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOOoOOO0O_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.oo0O0o0O0o_2;

public final class ScanOptionsBuilder extends OOOoOOO0O_2<ScanOptions, ScanOptionsBuilder> implements o0oo0OO0_2 {
    // Not usable: always throws.
    public ScanOptionsBuilder() {
        super(null);
        throw null;
    }

    public ScanOptionsBuilder(FormatOrdinalMap ordinalMap) {
        // The FormatOrdinalMap parameter only selects this overload and is never read.
        super(ScanOptions.getDefaultInstance());
    }

    public final ScanOptionsBuilder setFormat(oo0O0o0O0o_2 value) {
        ooOOOoOOO();
        ScanOptions.setFormat((ScanOptions) OoOoooO0oO00, value);
        return this;
    }

    /**
     * Takes the same oo0O0o0O0o_2 type as setFormat, so only the method name decides which
     * ScanOptions field is written.
     */
    public final ScanOptionsBuilder setType(oo0O0o0O0o_2 value) {
        ooOOOoOOO();
        ScanOptions.setType((ScanOptions) OoOoooO0oO00, value);
        return this;
    }
}
