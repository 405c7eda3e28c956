/*
 * Looks up the declared method of targetClass named after a field, using parameter types derived
 * from the field when available; inherited methods are not searched.
 */
package com.velvidex.raybox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Method findMethod(Class targetClass, Field field) throws Exception {
        Class[] parameterTypes = ParameterTypes.resolveAnnotatedTypes(field);
        // Without parameter types, the first declared method with that name wins, in whatever
        // order getDeclaredMethods returns them.
        if (parameterTypes == null) {
            for (Method method : targetClass.getDeclaredMethods()) {
                if (method.getName().equals(field.getName())) {
                    return method;
                }
            }
        }
        else {
            try {
                return targetClass.getDeclaredMethod(field.getName(), parameterTypes);
            }
            catch (NoSuchMethodException ignored) {
                // An exact-match miss falls back to a scan comparing count and types through
                // matchParameterTypes. This happens only when the feature flag is on and the field
                // carries FieldAnnotation; otherwise the result is null.
                if (FeatureFlags.isAnnotatedLookupEnabled() && field.isAnnotationPresent(FieldAnnotation.class)) {
                    for (Method method : targetClass.getDeclaredMethods()) {
                        if (method.getName().equals(field.getName()) && method.getParameterCount() == parameterTypes.length && ParameterTypes.matchParameterTypes(method.getParameterTypes(), parameterTypes)) {
                            return method;
                        }
                    }
                }
            }
        }
        return null;
    }

}
