/*
 * For each static field of an owner class whose declared type is a known reflection wrapper,
 * builds that wrapper from the target class and the field and stores it in the field. Wrapper
 * constructors are looked up once in a static map keyed by exact field type. Each failed
 * construction is retried once after disabling hidden API enforcement.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.utils.hook.jni.NativeEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Fills the static reflection wrapper fields of a class for a target class.
 */
public class StaticFieldInitializer {
    /**
     * Lookup uses exact type equality, so a field declared with a subclass or supertype of a key
     * is left untouched.
     */
    public static HashMap<Class<?>, Constructor> constructorsByType = new HashMap<>();

    static {
        // If one getConstructor lookup throws, the entries after it are not registered, and the
        // error is only printed.
        try {
            constructorsByType.put(
                    ReflectField.class, ReflectField.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    StaticServiceRef.class, StaticServiceRef.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    MethodInvoker.class, MethodInvoker.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    MethodInvoker2.class, MethodInvoker2.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    StaticMethodInvoker.class, StaticMethodInvoker.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    StaticMethod.class, StaticMethod.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    ParamMethodInvoker.class, ParamMethodInvoker.class.getConstructor(Class.class, Field.class));
            constructorsByType.put(
                    ReflectConstructor.class,
                    ReflectConstructor.class.getConstructor(Class.class, Field.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the named class cannot be loaded; Class.forName also runs the target's
     * static initialisers.
     */
    public static Class<?> initStaticFieldsByName(Class<?> javaOwnerClass, String targetClassName) {
        try {
            Class<?> clazz = Class.forName(targetClassName);
            return initStaticFields(javaOwnerClass, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the target class so calls can chain. Only fields declared directly on the owner
     * class are visited, not inherited ones.
     */
    public static Class<?> initStaticFields(Class<?> javaOwnerClass, Class<?> targetClass) {
        for (Field field : javaOwnerClass.getDeclaredFields()) {
            Constructor additionConstructor = null;
            try {
                int modifiers = field.getModifiers();
                // Skip non-static fields
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                additionConstructor = constructorsByType.get(field.getType());
                if (additionConstructor == null) {
                    continue;
                }
                // The null receiver works because the field is static. Each wrapper receives the
                // target class and the owner's own Field object.
                field.set(null, additionConstructor.newInstance(targetClass, field));
            } catch (Exception e) {
                // A failed construction gets one retry after
                // NativeEngine.forceBypassHiddenAPIEnforcementPolicy. If the retry fails too, the
                // field keeps its old value silently. Failures before a constructor is found are
                // not retried.
                if (additionConstructor != null) {
                    try {
                        NativeEngine.forceBypassHiddenAPIEnforcementPolicy();
                        field.set(null, additionConstructor.newInstance(targetClass, field));
                    } catch (Exception ignored) {

                    }
                }
            }
        }
        return targetClass;
    }
}
