/*
 * Reflection helpers that locate methods and fields by name, make them accessible, and then
 * invoke, read or write them, turning most failures into a null or false result instead of an
 * exception. Method lookup matches by name plus the runtime classes of the supplied arguments:
 * callMethod goes through findMethod, callDeclaredMethod through findDeclaredMethod, and both rely
 * on matchesArgs and sameParameterTypes. The generic copyFields copies public fields between two
 * objects by name.
 */
package com.velvidex.raybox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils<F, T> {

    /**
     * Searches only the class's own declared methods, not superclasses, and returns the first
     * whose name and argument classes match; a setAccessible failure moves on to the next
     * candidate.
     */
    public static Method findDeclaredMethod(Class cls, String methodName, Object... args) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && matchesArgs(method.getParameterTypes(), args)) {
                try {
                    method.setAccessible(true);
                    return method;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Compares by class name, so types must match exactly: a parameter of type int never equals an
     * argument boxed as java.lang.Integer, and a subclass argument never matches a supertype
     * parameter.
     */
    public static boolean sameParameterTypes(Class[] c1, Class[] c2) {
        if (c1.length != c2.length) {
            return false;
        }
        for (int i = 0; i < c1.length; i++) {
            Class p1 = c1[i];
            Class p2 = c2[i];
            if (!p1.getName().equals(p2.getName())) {
                return false;
            }
        }
        return true;
    }

    public static Field findDeclaredField(Object obj, String fieldName) {
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (field.getName().equals(fieldName)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    /**
     * Null comes back when no method matches, when invocation throws, and when the method itself
     * returns null or is void, so callers cannot tell these cases apart.
     */
    public static Object callMethod(Object obj, String methodName, Object... args) {
        Method method = findMethod(obj.getClass(), methodName, args);
        if (method != null) {
            try {
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (Exception e) {
            }
        }
        return null;

    }

    public static boolean isInstanceOf(Object obj, String className) {
        try {
            // Class.forName uses this class's loader, so a name that loader cannot resolve gives
            // false rather than an exception.
            Class cls = Class.forName(className);
            if (cls.isInstance(obj)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static Object callDeclaredMethod(Object obj, String methodName, Object... args) {
        Method method = findDeclaredMethod(obj.getClass(), methodName, args);
        if (method != null) {
            try {
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        Field field = findDeclaredField(obj, fieldName);
        if (field != null) {
            try {
                return field.get(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean matchesArgs(Class[] parameterTypes, Object[] args) {
        // Each argument must be non-null, since its getClass() supplies the type.
        Class[] parameterClasses = new Class[args.length];
        for (int j = 0; j < args.length; j++) {
            parameterClasses[j] = args[j].getClass();
        }
        return sameParameterTypes(parameterTypes, parameterClasses);
    }

    public static Field findField(Class clazz, String fieldName) {
        Field[] declaredFields = clazz.getDeclaredFields();
        Field[] fields = clazz.getFields();
        for (Field field : declaredFields) {
            if (field.getName().equals(fieldName)) {
                field.setAccessible(true);
                return field;
            }
        }
        // Public fields are tried after declared ones, which also reaches public fields inherited
        // from superclasses and interfaces.
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                field.setAccessible(true);
                return field;
            }
        }

        // Recursion then climbs to the superclass, so private fields of ancestors are found; the
        // walk stops once the parent is Object.
        if (clazz.getSuperclass() != Object.class) {
            return findField(clazz.getSuperclass(), fieldName);
        }
        return null;
    }

    public static Method findMethod(Class clazz, String methodName, Object... args) {
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method method : declaredMethods) {
            if (method.getName().equals(methodName) && matchesArgs(method.getParameterTypes(), args)) {
                try {
                    method.setAccessible(true);
                    return method;
                } catch (Exception e) {
                }
            }
        }
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName) && matchesArgs(method.getParameterTypes(), args)) {
                try {
                    method.setAccessible(true);
                    return method;
                } catch (Exception e) {
                }
            }
        }
        // Same ancestor walk as findField, reaching non-public methods declared in superclasses.
        if (clazz.getSuperclass() != Object.class) {
            return findMethod(clazz.getSuperclass(), methodName, args);
        }
        return null;
    }

    public static void setField(Object obj, String fieldName, Object value) {
        // Only the runtime class's own fields are searched, and a failed set is ignored, leaving
        // the field unchanged with no signal to the caller.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (field.getName().equals(fieldName)) {
                field.setAccessible(true);
                try {
                    field.set(obj, value);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Two nulls compare equal; a null and a non-null value do not.
     */
    public static boolean equalsSafe(Object obj, Object data) {
        if (obj == null) {
            return data == null;
        }
        return obj.equals(data);
    }

    public static Object getFieldRecursive(Object who, String fieldName) {
        // Unlike getFieldValue, this uses findField, so fields declared in superclasses are
        // readable too.
        Field field = findField(who.getClass(), fieldName);
        if (field != null) {
            field.setAccessible(true);
            try {
                return field.get(who);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * For each public field of the target, the same-named public field of the source is copied by
     * reference; fields missing from the source or of an incompatible type are skipped, and the
     * same target is returned.
     */
    public T copyFields(F source, T target) {
        Class targetClass = target.getClass();
        Class sourceClass = source.getClass();

        for (Field targetField : targetClass.getFields()) {
            targetField.setAccessible(true);
            try {
                Field sourceField = sourceClass.getField(targetField.getName());
                sourceField.setAccessible(true);
                targetField.set(target, sourceField.get(source));
            } catch (Exception e) {
            }
        }
        return target;
    }
}
