/*
 * Checks the first length entries for null and throws NullPointerException naming the index, e.g.
 * "at index 1" for {x, null}; otherwise it returns the same array.
 */
package com.google.android.gms.internal.common;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import org.jspecify.annotations.NullMarked;

@NullMarked
public final class o0oo0OO00o0o {
    @CanIgnoreReturnValue
    public static Object[] OOOOO0O(Object[] array, int length) {
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return array;
    }
}
