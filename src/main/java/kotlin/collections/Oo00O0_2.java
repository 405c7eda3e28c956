/*
 * Wraps an array in a fixed-size List view through Arrays.asList, so set writes through to the
 * array and add or remove throw.
 */
package kotlin.collections;

import java.util.Arrays;
import java.util.List;

public class Oo00O0_2 {
    public static <T> List<T> OOOOO0O(T[] items) {
        return Arrays.asList(items);
    }
}
