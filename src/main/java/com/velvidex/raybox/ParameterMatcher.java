/*
 * Static lookups over method signatures and call arguments for reflective calls: where a given
 * parameter type sits, which argument sits there, and which public methods of an interface take an
 * AttributionSource reference type. findParameterIndex does all the matching; the other index and
 * argument lookups pass it an occurrence number, and some first load a class by name. Every miss
 * reports NOT_FOUND.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.content.AttributionSourceRef;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ParameterMatcher {
    public static final int NOT_FOUND = -1;

    /**
     * Throws if the range of count elements starting at offset does not fit into an array of arrayLength.
     */
    public static void checkOffsetAndCount(int arrayLength, int offset, int count)
            throws ArrayIndexOutOfBoundsException {
        // OR-ing offset and count is negative when either one is negative, so a single test
        // rejects both. Comparing arrayLength - offset with count avoids the overflow that offset
        // + count could hit. Example: length 10, offset 8, count 3 gives 2 < 3, so it throws with
        // index 8.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }
    }

    /**
     * Finds the index of the occur-th parameter of the given type; negative values count from the end.
     */
    public static int findParameterIndex(Class<?>[] parameterTypes, Class<?> fitParameterType,
                                          int occur) {
        if (parameterTypes == null) {
            return NOT_FOUND;
        }
        int used = 0;
        // A negative occur counts matches from the end: -1 becomes 0 and returns the last match,
        // and -2 returns the one before it. With types (String, int, String), occur -1 gives 2,
        // occur 0 gives 0 and occur 1 gives 2.
        if (occur < 0) {
            occur = Math.abs(occur) - 1;
            for (int i = parameterTypes.length - 1; i >= 0; --i) {
                // Types match by name, not identity, so equally named classes from different class
                // loaders count as the same type.
                if (parameterTypes[i].getName().equals(fitParameterType.getName())) {
                    if (occur == used) {
                        return i;
                    } else {
                        used++;
                    }
                }
            }
        } else {
            used = 0;
            for (int i = 0; i < parameterTypes.length; ++i) {
                if (parameterTypes[i].getName().equals(fitParameterType.getName())) {
                    if (occur == used) {
                        return i;
                    } else {
                        used++;
                    }
                }
            }
        }
        return NOT_FOUND;
    }

    public static Object getArgument(Class<?>[] parameterTypes, Object[] args,
                                     Class<?> fitParameterType) {
        return getArgumentAt(parameterTypes, args, fitParameterType, 0);
    }

    public static int indexOfParameterType(Class<?>[] parameterTypes, Class<?> fitParameterType) {
        return findParameterIndex(parameterTypes, fitParameterType, 0);
    }

    /**
     * Get the parameter at the occur position
     */
    public static Object getArgumentAt(Class<?>[] parameterTypes, Object[] args,
                                       Class<?> fitParameterType, int occur) {
        int parameterIndex = findParameterIndex(parameterTypes, fitParameterType, occur);
        // A miss, a null args array or a too-short args array all give null, as does an argument
        // that is itself null.
        if (parameterIndex >= 0 && args != null && args.length > parameterIndex) {
            return args[parameterIndex];
        }
        return null;
    }

    /**
     * Collects the methods of an interface that take an AttributionSource parameter.
     */
    public static ArrayList<Method> getMethodsWithParameter(Class<?> fitParameterType) {
        ArrayList<Method> result = new ArrayList<Method>();
        // Only interfaces are scanned, so a class gives an empty list. getMethods includes
        // inherited public methods, and the filter always looks for the AttributionSource
        // reference type.
        if (fitParameterType.isInterface()) {
            for (Method method : fitParameterType.getMethods()) {
                if (findParameterIndex(method.getParameterTypes(), AttributionSourceRef.CLASS, 0) > -1) {
                    result.add(method);
                }
            }
        }
        return result;
    }

    public static int indexOfClassName(Class<?>[] parameterTypes, String fitClassName) {
        try {
            // Class.forName loads and initializes the class. Any Throwable, such as a missing
            // class, is swallowed and reported as NOT_FOUND.
            Class<?> fitParameterType = Class.forName(fitClassName);
            return findParameterIndex(parameterTypes, fitParameterType, 0);
        } catch (Throwable e) {
            // Ignore
        }
        return NOT_FOUND;
    }

    public static <T> boolean containsObject(T[] array, T obj) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Objects.equals lets a null obj match a null element, and a null array yields
                // false.
                if (java.util.Objects.equals(array[i], obj)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Get the index of the nth name of parameter
     *
     * @param nth Negative numbers represent reverse order
     */
    public static int indexOfNthClassName(Class<?>[] parameterTypes, String fitClassName, int nth) {
        try {
            Class<?> fitParameterType = Class.forName(fitClassName);
            return findParameterIndex(parameterTypes, fitParameterType, nth);
        } catch (Throwable e) {
            // Ignore
        }
        return NOT_FOUND;
    }
}
