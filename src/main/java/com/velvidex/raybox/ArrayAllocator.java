package com.velvidex.raybox;

import java.lang.reflect.Array;

/**
 * New arrays of the given length for GrowingArrays.
 */
public class ArrayAllocator {
    public static Object[] newArray(Class<?> componentType, int length) {
        return (Object[]) Array.newInstance(componentType, length);
    }

    public static int[] newIntArray(int length) {
        return new int[length];
    }

    public static long[] newLongArray(int length) {
        return new long[length];
    }

    public static float[] newFloatArray(int length) {
        return new float[length];
    }

    public static boolean[] newBooleanArray(int length) {
        return new boolean[length];
    }
}
