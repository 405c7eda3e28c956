// Stand-in for the Preconditions class that ML Kit shades from Guava (com.google.android.gms.internal.mlkit_common,
// under the name its callers use; not on Maven Central): only the position-index check callers use.
package com.google.android.gms.internal.mlkit_common;

public final class oo000OoO0 {

    /** Checks that index is a position in a list of the given size (0 to size inclusive) and returns it. */
    public static int OO000oOoooo(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in the range 0 to size (" + size + ")");
        }
        return index;
    }
}
