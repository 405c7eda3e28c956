/*
 * Resolves the parameter type list declared on a field through annotations, and compares two type
 * lists. resolveAnnotatedTypes prefers the classes given by ConstructorParamTypes, otherwise turns
 * FieldNames strings into classes. matchParameterTypes pairs the types by position and checks each
 * pair with PrimitiveClassMap.areTypesCompatible rather than strict equality.
 */
package com.velvidex.raybox;

import android.util.Log;

import java.lang.reflect.Field;

public class ParameterTypes {
    public static final String TAG;

    static {
        TAG = "O0O0ooo00OO";
    }

    public static Class<?>[] resolveAnnotatedTypes(Field field) throws Exception {
        if (field.isAnnotationPresent(ConstructorParamTypes.class)) {
            return field.getAnnotation(ConstructorParamTypes.class).value();
        } else if (field.isAnnotationPresent(FieldNames.class)) {
            FieldNames fieldNamesAnno = field.getAnnotation(FieldNames.class);
            String[] typeNames = fieldNamesAnno.value();
            Class<?>[] classes = new Class[typeNames.length];
            for (int i = 0; i < typeNames.length; i++) {
                // Each name is tried as a primitive first; any other name goes to Class.forName,
                // whose ClassNotFoundException propagates out of this method.
                Class<?> clazz = PrimitiveClassMap.getPrimitiveClass(typeNames[i]);
                if (clazz != null) {
                    classes[i] = clazz;
                } else {
                    classes[i] = Class.forName(typeNames[i]);
                }
            }
            return classes;
        } else {
            // Neither annotation present gives null, which matchParameterTypes treats as a
            // mismatch.
            return null;
        }
    }

    public static boolean matchParameterTypes(Class<?>[] lTypes, Class<?>[] rTypes) {
        // A null on either side never matches, even when both are null.
        if (lTypes == null || rTypes == null) {
            return false;
        }
        // Lengths must agree, for example two types against three returns false before any pair is
        // checked.
        if (lTypes.length != rTypes.length) {
            return false;
        } else {
            for (int i = 0; i < lTypes.length; i++) {
                Class<?> lType = lTypes[i];
                Class<?> rType = rTypes[i];
                boolean res = PrimitiveClassMap.areTypesCompatible(lType, rType);
                // The message is formatted for every pair even when debug logging is off.
                String message = String.format("compareTypeIgnorePrecision: lType: %s, rType: %s, res: %b", lType.getName(), rType.getName(), res);
                if (DebugLog.enabled) {
                    Log.w(TAG, message);
                }
                if (!res) {
                    return false;
                }
            }
        }
        // Two empty arrays reach here and count as a match.
        return true;
    }
}
