/*
 * Defines a message type that declares no instance fields. It registers a shared default instance
 * with O0OO00_2 at load time and answers o0Ooo0 requests with a flag byte, a descriptor, a new
 * ScanRequest, a ScanRequestBuilder or that default.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0OO00_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

public final class ScanRequest extends O0OO00_2<ScanRequest, ScanRequestBuilder> implements o0oo0OO0_2 {
    private static final ScanRequest DEFAULT_INSTANCE = new ScanRequest();

    static {
        O0OO00_2.o00oO00oO(ScanRequest.class, DEFAULT_INSTANCE);
    }

    // Runtime dispatch: 0 = initialized flag, 2 = message info, 3 = new instance, 4 = new builder, 5 = default instance.
    @Override
    public final Object o0Ooo0(int options, Object arg1, Object config) {
        // Options 1 lands on case 0 and options 4 on case 3, giving a new ScanRequest; options 2,
        // 7 or any other unlisted code returns null.
        switch (options - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Passes null in place of an object array, since this class declares no instance
                // fields to list.
                return O0OO00_2.oOoOo0(DEFAULT_INSTANCE, "", null);
            case 3:
                return new ScanRequest();
            case 4:
                return new ScanRequestBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
