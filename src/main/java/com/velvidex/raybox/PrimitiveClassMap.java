/*
 * Maps Java primitive type names such as "int" or "void" to their Class objects, filled once in a
 * static block, and answers lookups plus a narrow compatibility check between two classes.
 */
package com.velvidex.raybox;

import java.util.HashMap;

public class PrimitiveClassMap {
    public static final String TAG = "OOOOOO";
    /**
     * Keys are Class.getName() of each primitive, i.e. the keyword itself, so all nine entries
     * including void are present while boxed names like java.lang.Integer miss.
     */
    public static HashMap<String, Class<?>> PRIMITIVE_TYPES = new HashMap<>();
    static {
        try {
            PRIMITIVE_TYPES.put(int.class.getName(), int.class);
            PRIMITIVE_TYPES.put(long.class.getName(), long.class);
            PRIMITIVE_TYPES.put(boolean.class.getName(), boolean.class);
            PRIMITIVE_TYPES.put(byte.class.getName(), byte.class);
            PRIMITIVE_TYPES.put(short.class.getName(), short.class);
            PRIMITIVE_TYPES.put(char.class.getName(), char.class);
            PRIMITIVE_TYPES.put(float.class.getName(), float.class);
            PRIMITIVE_TYPES.put(double.class.getName(), double.class);
            PRIMITIVE_TYPES.put(void.class.getName(), void.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for any name not in the map, null included.
     */
    public static final Class<?> getPrimitiveClass(String name) {
        if (!PRIMITIVE_TYPES.containsKey(name)) {
            return null;
        }
        return PRIMITIVE_TYPES.get(name);
    }

    public static boolean isPrimitiveName(String name) {
        if (name == null) {
            return false;
        }
        return PRIMITIVE_TYPES.containsKey(name);
    }

    /**
     * Compatible means equal classes, or int and long in either order: (int, long) and (long, int)
     * give true, (int, short) gives false. Both arguments must be non-null because getName is
     * called for the log line first.
     */
    public static boolean areTypesCompatible(Class left, Class right) {
        DebugLog.warn(TAG, "now just support int and long, others you need implements yourself!!!!! left: " + left.getName() + ", right: " + right.getName());

        if (left.equals(right)) {
            return true;
        }
        if (int.class.equals(left)) {
            if (long.class.equals(right)) {
                return true;
            }
            return false;
        }

        if (long.class.equals(left)) {
            if (int.class.equals(right)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
