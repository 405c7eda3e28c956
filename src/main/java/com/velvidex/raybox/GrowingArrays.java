/*
 * Static helpers that append or insert one element into an array filled only up to a count the
 * caller keeps, for object, int, float, long and boolean arrays. When the array has room, the
 * element is written in place and the same array is returned. When the array is full, a larger
 * array is obtained from ArrayAllocator, sized by growSize, filled with the old elements, and
 * returned instead. The helpers keep no size of their own, so callers must store the returned
 * array and increase their own count.
 */
package com.velvidex.raybox;

public final class GrowingArrays {
    /**
     * Because this is a true constant, every currentSize > length check below is skipped, so
     * callers must keep 0 <= currentSize <= length themselves.
     */
    private static final boolean assertionsOff = true;

    /**
     * Writes element at slot currentSize. Growth happens only when the array is exactly full
     * (currentSize == length); for example, a length-8 array holding 8 items is copied into a new
     * array of 16 and the element lands at index 8.
     */
    public static <T> T[] appendObject(T[] a, int currentSize, T element) {
        if (!assertionsOff && currentSize > a.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 > a.length) {
            // The new array takes the runtime component type of a, not the erased T, so a String[]
            // is still a String[] after growth.
            T[] newArray = (T[]) ArrayAllocator.newArray(a.getClass().getComponentType(), growSize(currentSize));
            System.arraycopy(a, 0, newArray, 0, currentSize);
            a = newArray;
        }
        a[currentSize] = element;
        return a;
    }

    /**
     * Places element at index and shifts the items from index up to currentSize - 1 one slot
     * right; index must lie in 0..currentSize.
     */
    public static <T> T[] insertObject(T[] a, int currentSize, int index, T element) {
        if (!assertionsOff && currentSize > a.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 <= a.length) {
            // System.arraycopy handles overlapping source and target ranges as if through a
            // temporary copy, so the right shift does not smear values.
            System.arraycopy(a, index, a, index + 1, currentSize - index);
            a[index] = element;
            return a;
        }
        T[] newArray = (T[]) ArrayAllocator.newArray(a.getClass().getComponentType(), growSize(currentSize));
        System.arraycopy(a, 0, newArray, 0, index);
        newArray[index] = element;
        // This branch is reached only when currentSize equals a.length, so copying up to a.length
        // moves exactly the currentSize - index items that follow the insertion point.
        System.arraycopy(a, index, newArray, index + 1, a.length - index);
        return newArray;
    }

    public static int[] appendInt(int[] cur, int currentSize, int element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 > cur.length) {
            int[] newArray = ArrayAllocator.newIntArray(growSize(currentSize));
            System.arraycopy(cur, 0, newArray, 0, currentSize);
            cur = newArray;
        }
        cur[currentSize] = element;
        return cur;
    }

    public static float[] appendFloat(float[] cur, int currentSize, float element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 > cur.length) {
            float[] newArray = ArrayAllocator.newFloatArray(growSize(currentSize));
            System.arraycopy(cur, 0, newArray, 0, currentSize);
            cur = newArray;
        }
        cur[currentSize] = element;
        return cur;
    }

    /**
     * Primitive counterpart of insertObject for long arrays, with the same in-place path and grow
     * path.
     */
    public static long[]  insertLong(long[] cur, int currentSize, int index, long element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 <= cur.length) {
            System.arraycopy(cur, index, cur, index + 1, currentSize - index);
            cur[index] = element;
            return cur;
        }
        long[] newArray = ArrayAllocator.newLongArray(growSize(currentSize));
        System.arraycopy(cur, 0, newArray, 0, index);
        newArray[index] = element;
        System.arraycopy(cur, index, newArray, index + 1, cur.length - index);
        return newArray;
    }

    /**
     * Capacity for the next array: 8 while currentSize is 4 or less, otherwise twice currentSize;
     * for example, 0 -> 8, 4 -> 8, 5 -> 10, 16 -> 32. The helpers here call it only when
     * currentSize + 1 > length, so the result leaves room for at least the new element.
     */
    public static int growSize(int currentSize) {
        if (currentSize <= 4) {
            return 8;
        }
        return currentSize << 1;
    }


    public static long[] appendLong(long[] cur, int currentSize, long element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 > cur.length) {
            long[] newArray = ArrayAllocator.newLongArray(growSize(currentSize));
            System.arraycopy(cur, 0, newArray, 0, currentSize);
            cur = newArray;
        }
        cur[currentSize] = element;
        return cur;
    }


    public static boolean[] appendBoolean(boolean[] cur, int currentSize, boolean element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 > cur.length) {
            boolean[] newArray = ArrayAllocator.newBooleanArray(growSize(currentSize));
            System.arraycopy(cur, 0, newArray, 0, currentSize);
            cur = newArray;
        }
        cur[currentSize] = element;
        return cur;
    }

    public static boolean[] insertBoolean(boolean[] cur, int currentSize, int index, boolean element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 <= cur.length) {
            System.arraycopy(cur, index, cur, index + 1, currentSize - index);
            cur[index] = element;
            return cur;
        }
        boolean[] newArray = ArrayAllocator.newBooleanArray(growSize(currentSize));
        System.arraycopy(cur, 0, newArray, 0, index);
        newArray[index] = element;
        System.arraycopy(cur, index, newArray, index + 1, cur.length - index);
        return newArray;
    }

    public static int[] insertInt(int[] cur, int currentSize, int index, int element) {
        if (!assertionsOff && currentSize > cur.length) {
            throw new AssertionError();
        }
        if (currentSize + 1 <= cur.length) {
            System.arraycopy(cur, index, cur, index + 1, currentSize - index);
            cur[index] = element;
            return cur;
        }
        int[] newArray = ArrayAllocator.newIntArray(growSize(currentSize));
        System.arraycopy(cur, 0, newArray, 0, index);
        newArray[index] = element;
        System.arraycopy(cur, index, newArray, index + 1, cur.length - index);
        return newArray;
    }
}
