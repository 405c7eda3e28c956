package support.collect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clientsettings.ObjectUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import app.meta.ApiMarker;

/** Array related utilities. */
@ApiMarker
public final class ArrayUtils {

    /** Constructs a new {@link ArrayList} from the given array. */
    @ApiMarker
    @NonNull
    public static <T> ArrayList<T> asArrayList(@NonNull T[] values) {
        // Sized up front so adding never has to grow the list.
        ArrayList<T> list = new ArrayList<>(values.length);

        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }

        return list;
    }

    /**
     * Concatenates together a list of byte arrays.
     *
     * @param arrays the arrays to concatenate.
     * @return a new byte array comprising all of the elements of the provided arrays.
     */
    @ApiMarker
    @NonNull
    public static byte[] concatBytes(@NonNull byte[]... arrays) {
        // No arrays gives a fresh empty array.
        if (arrays.length == 0) {
            return new byte[0];
        } else {
            int totalLength = 0;

            for (int i = 0; i < arrays.length; i++) {
                // The total length is an int sum; a total past Integer.MAX_VALUE wraps around
                // before copyOf is called.
                totalLength += arrays[i].length;
            }

            // Copying the first array with the full length both places its bytes and sizes the
            // result. For lengths 2 and 3 the result holds 5 and the next write starts at offset
            // 2.
            byte[] result = Arrays.copyOf(arrays[0], totalLength);
            int offset = arrays[0].length;

            for (int i = 1; i < arrays.length; i++) {
                byte[] array = arrays[i];
                int length = array.length;
                System.arraycopy(array, 0, result, offset, length);
                offset += length;
            }

            return result;
        }
    }

    /** Creates an empty {@link ArrayList}. */
    @ApiMarker
    @NonNull
    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    /**
     * Concatenates multiple arrays into a single array.
     *
     * <p>Note: all of the provided arrays <em>must</em> have the same component type.
     */
    @ApiMarker
    @NonNull
    public static <T> T[] concat(@NonNull T[]... arrays) {
        if (arrays.length == 0) {
            // The empty case builds its array from the element type of the inner array type.
            return (T[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), 0);
        } else {
            int bucket = 0;

            for (int i = 0; i < arrays.length; i++) {
                bucket += arrays[i].length;
            }

            // The result takes the runtime type of the first array. Writing a later array of
            // another type into it throws ArrayStoreException.
            Object[] result = Arrays.copyOf(arrays[0], bucket);
            int offset = arrays[0].length;

            for (int i = 1; i < arrays.length; i++) {
                T[] array = arrays[i];
                int length = array.length;
                System.arraycopy(array, 0, result, offset, length);
                offset += length;
            }

            return (T[]) result;
        }
    }

    /**
     * Removes the specified elements from the given array.
     *
     * <p>If the specified elements are not present in the array, they will be ignored.
     *
     * @param originals the array to remove elements from.
     * @param targets   the elements to remove from the array.
     * @return a new copy of the array with the specified elements removed; <code>null</code> if the
     * original array was <code>null</code>.
     */
    @Nullable
    @ApiMarker
    public static <T> T[] removeAll(@NonNull T[] originals, @NonNull T... targets) {
        if (originals == null) {
            return null;
        } else if (targets != null && targets.length != 0) {
            // The result array takes the component type of originals.
            Class componentType = originals.getClass().getComponentType();
            int originalsCount = originals.length;
            // Sized for the worst case where nothing is removed; trimmed at the end.
            T[] result = (T[]) Array.newInstance(componentType, originalsCount);
            int resultIndex = 0;
            int originalIndex;

            // A single target is compared directly
            if (targets.length == 1) {
                for (originalIndex = 0; originalIndex < originalsCount; ++originalIndex) {
                    T original = originals[originalIndex];
                    if (!ObjectUtils.equal(targets[0], original)) {
                        result[resultIndex++] = original;
                    }
                }
            } else {
                for (originalIndex = 0; originalIndex < originalsCount; ++originalIndex) {
                    T original = originals[originalIndex];
                    if (!ArrayUtils.containsObject(targets, original)) {
                        result[resultIndex++] = original;
                    }
                }
            }

            // The array is only trimmed when something was removed. For 5 originals with 2
            // matches, 3 elements are copied.
            return result == null ? null : (resultIndex == result.length ? result : Arrays.copyOf(result, resultIndex));
        } else {
            // With no targets the result is still a fresh copy, never the input array itself.
            return Arrays.copyOf(originals, originals.length);
        }
    }

    /**
     * Checks if an object is present in an array.
     *
     * @param array  the array to check.
     * @param object the object to check for.
     * @return true if the object is present.
     */
    @ApiMarker
    public static <T> boolean containsObject(@NonNull T[] array, @Nullable T object) {
        // A null array counts as empty, so the result is false.
        int count = array != null ? array.length : 0;

        for (int i = 0; i < count; ++i) {
            // Null-aware equality, so searching for null finds null entries.
            if (!ObjectUtils.equal(array[i], object)) {
                continue;
            }

            if (i >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts an int[] to an equivalent Integer[], including null arrays.
     *
     * <p>Note: calling this on a large array will result in a large amount of processing.
     *
     * @param array the array to convert
     * @return an Integer[] that is equivalent to the passed in array.
     */
    @Nullable
    @ApiMarker
    public static Integer[] toIntegerArray(@Nullable int[] array) {
        if (array == null) {
            return null;
        } else {
            Integer[] values = new Integer[array.length];

            // Each int is boxed, so a large array creates many objects.
            for (int i = 0; i < values.length; ++i) {
                values[i] = array[i];
            }

            return values;
        }
    }

    /**
     * Converts a wrapped int collection to an int[].
     *
     * <p>Note: calling this on a large collection will result in a large amount of processing.
     *
     * @param collection a collection of Integers
     * @return an int[] that is equivalent to the collection, or an empty int[] if the collection
     * was null or empty
     */
    @NonNull
    @ApiMarker
    public static int[] toIntArray(@Nullable Collection<Integer> collection) {
        // Null and empty both give a fresh empty array.
        if (collection == null || collection.isEmpty()) {
            return new int[0];
        } else {
            int[] results = new int[collection.size()];
            int index = 0;

            for (Iterator i = collection.iterator(); i.hasNext(); ++index) {
                // A null element throws NullPointerException when it is unboxed.
                results[index] = ((Integer) i.next()).intValue();
            }

            return results;
        }
    }

    /**
     * Appends elements separated by commas with no spaces; a null element appends "null".
     */
    @ApiMarker
    public static <T> void appendObjects(@NonNull StringBuilder stringBuilder, @NonNull T[] array) {
        for (int i = 0; i < array.length; ++i) {
            // A comma goes before every element except the first, so [1, 2, 3] appends "1,2,3".
            if (i != 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(array[i]);
        }
    }

    /** Stringifies booleans and appends in comma-separated form to a {@link StringBuilder}. */
    @ApiMarker
    public static void appendBooleans(@NonNull StringBuilder stringBuilder, @NonNull boolean[] array) {
        for (int i = 0; i < array.length; ++i) {
            if (i != 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(array[i]);
        }
    }

    /** Stringifies ints and appends in comma-separated form to a {@link StringBuilder}. */
    @ApiMarker
    public static void appendInts(@NonNull StringBuilder stringBuilder, @NonNull int[] array) {
        for (int i = 0; i < array.length; ++i) {
            if (i != 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(array[i]);
        }
    }

    /** Stringifies longs and appends in comma-separated form to a {@link StringBuilder}. */
    @ApiMarker
    public static void appendLongs(@NonNull StringBuilder stringBuilder, @NonNull long[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (i != 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(values[i]);
        }
    }

    /** Stringifies floats and appends in comma-separated form to a {@link StringBuilder}. */
    @ApiMarker
    public static void appendFloats(@NonNull StringBuilder stringBuilder, @NonNull float[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (i != 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(values[i]);
        }
    }

    /** Stringifies doubles and appends in comma-separated form to a {@link StringBuilder}. */
    @ApiMarker
    public static void appendDoubles(@NonNull StringBuilder stringBuilder, @NonNull double[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (i != 0) {
                stringBuilder.append(",");
            }

            stringBuilder.append(values[i]);
        }
    }

    /** Stringifies Strings and appends in comma-separated form to a {@link StringBuilder}. */
    @ApiMarker
    public static void appendStrings(@NonNull StringBuilder stringBuilder, @NonNull String[] values) {
        for (int i = 0; i < values.length; ++i) {
            if (i != 0) {
                stringBuilder.append(",");
            }

            // Each value is wrapped in double quotes without escaping, so quotes inside a value
            // are written as they are.
            stringBuilder.append("\"");
            stringBuilder.append(values[i]);
            stringBuilder.append("\"");
        }
    }

    /**
     * Checks if a primitive value exists in an array.
     *
     * @param array the array to check.
     * @param value the value to check for.
     */
    @ApiMarker
    public static boolean contains(@Nullable int[] array, int value) {
        // A null array contains nothing.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return true;
                }
            }
        }

        return false;
    }
}
