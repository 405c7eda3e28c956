package com.velvidex.raybox;

public class RxTextUtils {
    /**
     * Null-safe string equality.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }
}
