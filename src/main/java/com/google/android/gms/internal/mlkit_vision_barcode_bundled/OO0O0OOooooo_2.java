/*
 * Fills a static seven-slot int table when the class initializes, right after calling
 * o00oOoOo_2.OOOOO0O(). Each value from 1 to 7 lands in exactly one slot.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class OO0O0OOooooo_2 {
    public static final int[] OOOOO0O;

    static {
        o00oOoOo_2.OOOOO0O();
        OOOOO0O = new int[7];
        try {
            // All seven indices are assigned, so none keeps the default 0; for example, OOOOO0O[2]
            // is 3 and OOOOO0O[1] is 7.
            OOOOO0O[3] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            OOOOO0O[4] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            OOOOO0O[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            OOOOO0O[5] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            OOOOO0O[6] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            OOOOO0O[0] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            OOOOO0O[1] = 7;
        } catch (NoSuchFieldError unused7) {
        }
    }
}
