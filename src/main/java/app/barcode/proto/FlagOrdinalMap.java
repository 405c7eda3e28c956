/*
 * Holds a seven-slot int table that is filled once in a static initializer, after
 * o00oOoOo_2.OOOOO0O() has been called, and maps each index 0 to 6 to a distinct value 1 to 7.
 * ScanRequestBuilder's constructor takes this type.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o00oOoOo_2;

// Switch map over the runtime's method-to-invoke values.
public final class FlagOrdinalMap {
    public static final int[] ordinalMap;

    static {
        o00oOoOo_2.OOOOO0O();
        // Length 7 covers indexes 0 through 6 and each is set once, for example ordinalMap[3] is
        // 1, ordinalMap[2] is 3 and ordinalMap[0] is 6.
        ordinalMap = new int[7];
        try {
            ordinalMap[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[4] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ordinalMap[5] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            ordinalMap[6] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            ordinalMap[0] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            ordinalMap[1] = 7;
        } catch (NoSuchFieldError unused7) {
        }
    }
}
