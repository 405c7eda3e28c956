package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOOoOOO0O_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

/** Builder of ScanResponse, made from its default instance. */
public final class ScanResponseBuilder extends OOOoOOO0O_2<ScanResponse, ScanResponseBuilder> implements o0oo0OO0_2 {
    public ScanResponseBuilder(TypeOrdinalMap ordinalMap) {
        super(ScanResponse.getDefaultInstance());
    }
}
