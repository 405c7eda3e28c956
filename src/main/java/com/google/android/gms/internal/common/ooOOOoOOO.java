/*
 * Holds one int flag constant, assigned once in a static initializer.
 */
package com.google.android.gms.internal.common;

public final class ooOOOoOOO {
    // Value of PendingIntent.FLAG_IMMUTABLE.
    public static final int OOOOO0O;

    static {
        OOOOO0O = 67108864;
    }
}
