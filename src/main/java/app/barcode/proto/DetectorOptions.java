/*
 * Defines a message type with a shared default instance that is registered with O0OO00_2 when the
 * class loads. Its o0Ooo0 method gives the runtime a flag byte, a descriptor built from
 * DEFAULT_INSTANCE, a fresh DetectorOptions, a DetectorOptionsBuilder or that default. New
 * instances start with level 1, threshold 0.75, enabled true and mode oo0O0o0O0o_2.zzb, while
 * bitField0 and type keep Java defaults.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0OO00_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.oO0OoO0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.oo0O0o0O0o_2;

public final class DetectorOptions extends O0OO00_2<DetectorOptions, DetectorOptionsBuilder> implements o0oo0OO0_2 {
    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * registers it; moving the block above this line would register null.
     */
    private static final DetectorOptions DEFAULT_INSTANCE = new DetectorOptions();
    private int bitField0;
    private oO0OoO0_2 type;
    private oo0O0o0O0o_2 mode = oo0O0o0O0o_2.zzb;
    private int level = 1;
    private float threshold = 0.75f;
    private boolean enabled = true;

    static {
        O0OO00_2.o00oO00oO(DetectorOptions.class, DEFAULT_INSTANCE);
    }

    // Runtime dispatch: 0 = initialized flag, 2 = message info, 3 = new instance, 4 = new builder, 5 = default instance.
    @Override
    public final Object o0Ooo0(int options, Object arg1, Object config) {
        // The code is shifted down by one, so options 1 reaches case 0 and returns the byte 1, and
        // options 6 reaches case 5 and returns the default; options 2 or any unlisted code returns
        // null.
        switch (options - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", "", ""};
                return O0OO00_2.oOoOo0(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new DetectorOptions();
            case 4:
                // The builder constructor never reads its argument and always starts from
                // getDefaultInstance(), so null is enough here.
                return new DetectorOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DetectorOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
