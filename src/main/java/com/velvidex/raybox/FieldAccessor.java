/*
 * Reflection helper that wraps either a class or an object and reaches its fields, methods and
 * constructors by name. Lookups start at the target class (the held class itself, or the held
 * object's runtime class) and walk up the superclass chain, trying public members before declared
 * ones. Method and constructor calls take parameter types from the runtime classes of the
 * arguments. They try an exact match first, then fall back to paramsMatch, which compares boxed
 * types and lets nulls match any parameter. Results come back in a new FieldAccessor, and failures
 * surface as the unchecked ReflectException.
 */
package com.velvidex.raybox;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldAccessor {
    /**
     * 持有的值
     */
    public final Object value;
    /**
     * 是否是Class
     */
    public final boolean holdsClass;

    /**
     * Java picks this overload whenever the argument's static type is Class, so the wrapper then
     * targets the class itself and its static members.
     */
    public FieldAccessor(Class<?> clazz) {
        this.value = clazz;
        this.holdsClass = true;
    }

    /**
     * Wraps an instance; getTargetClass calls getClass on it, so a null value fails there.
     */
    public FieldAccessor(final Object value) {
        this.value = value;
        this.holdsClass = false;
    }

    public static FieldAccessor wrapClass(final Class<?> clazz) {
        return new FieldAccessor(clazz);
    }

    public static FieldAccessor wrapObject(final Object value) {
        return new FieldAccessor(value);
    }

    /**
     * Loads and initialises the class through forName, so its static initialisers run before the
     * wrapper exists.
     */
    public static FieldAccessor wrapClassName(final String fullClassName) throws ReflectException {
        final Class<?> clazz = forName(fullClassName);
        return wrapClass(clazz);
    }

    public static FieldAccessor wrapClassNameWithLoader(final String fullClassName, final ClassLoader loader)
            throws ReflectException {
        final Class<?> clazz = forNameWithLoader(fullClassName, loader);
        return wrapClass(clazz);
    }

    /**
     * 找到类名
     *
     * @param fullClassName 全类名
     * @return 类对象
     * @throws ReflectException 找不到会抛出反射异常
     */
    public static Class<?> forName(final String fullClassName) throws ReflectException {
        try {
            return Class.forName(fullClassName);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 找到类名
     *
     * @param fullClassName 全类名
     * @param loader        加载器
     * @return 类对象
     * @throws ReflectException 找不到会抛出反射异常
     */
    public static Class<?> forNameWithLoader(String fullClassName, ClassLoader loader) throws ReflectException {
        try {
            // The true flag initialises the class, and a null loader means the bootstrap loader,
            // as Class.forName defines.
            return Class.forName(fullClassName, true, loader);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Lets callers pass either a wrapper or a plain value: a FieldAccessor gives up its held
     * value, and anything else, null included, is returned as is.
     */
    public static Object unwrap(final Object object) {
        if (object instanceof FieldAccessor) {
            return ((FieldAccessor) object).getValue();
        }
        return object;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to, so a wrong type fails with
     * ClassCastException in the caller, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) this.value;
    }

    /**
     * Builds one "name = value" line per entry of getFieldWrappers, so it lists static fields for
     * a class wrapper and instance fields for an object wrapper.
     */
    private String debugFields() {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, FieldAccessor> entry : getFieldWrappers().entrySet()) {
            final Object value = entry.getValue().value;
            builder.append(entry.getKey())
                    .append(" = ")
                    .append(value == null ? "null" : value.toString())
                    .append('\n');
        }
        return builder.toString();
    }

    /**
     * A null held value is skipped; otherwise the listing goes to DebugLog.error under the target
     * class's simple name.
     */
    public void dumpFields() {
        if (this.value == null) {
            return;
        }
        DebugLog.error(getTargetClass().getSimpleName(), debugFields());
    }

    /**
     * Public members of public classes come back untouched; anything else is switched to
     * accessible. Null returns null, and only Member instances get the public shortcut.
     */
    public static <T extends AccessibleObject> T makeAccessible(final T accessible) {
        if (accessible == null) {
            return null;
        }
        if (accessible instanceof Member) {
            final Member member = (Member) accessible;
            final int modifiers = member.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessible;
            }
        }
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    /**
     * Maps each primitive, void included, to its wrapper class, e.g. int gives Integer; reference
     * types and null pass through unchanged. paramsMatch relies on this so that an int parameter
     * accepts an Integer argument.
     */
    public static Class<?> toBoxedClass(final Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (clazz.isPrimitive()) {
            if (boolean.class == clazz) {
                return Boolean.class;
            }
            if (int.class == clazz) {
                return Integer.class;
            }
            if (long.class == clazz) {
                return Long.class;
            }
            if (short.class == clazz) {
                return Short.class;
            }
            if (byte.class == clazz) {
                return Byte.class;
            }
            if (double.class == clazz) {
                return Double.class;
            }
            if (float.class == clazz) {
                return Float.class;
            }
            if (char.class == clazz) {
                return Character.class;
            }
            if (void.class == clazz) {
                return Void.class;
            }
        }
        return clazz;
    }

    /**
     * Returns the raw field value, unlike getFieldWrapper, which keeps it wrapped; a missing field
     * throws ReflectException.
     */
    public <T> T getFieldValue(final String name) throws ReflectException {
        return getFieldWrapper(name).getValue();
    }

    /**
     * The value is unwrapped first, so passing another FieldAccessor stores its held value. For a
     * static field the receiver is ignored. Returns this for chaining.
     */
    public FieldAccessor setFieldValue(String fieldName, Object value) throws ReflectException {
        try {
            Field field = findField(fieldName);
            field.setAccessible(true);
            field.set(this.value, unwrap(value));
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Returns Boolean.FALSE for boolean, the Integer 0 for every numeric primitive, '\0' for char,
     * and null for void and reference types. Trace for int: the boxed type Integer is a Number, so
     * the result is 0.
     */
    public static Object defaultValueOf(final Class<?> clazz) {
        final Class<?> type = toBoxedClass(clazz);
        if (type == null) {
            return null;
        }
        // The boxed type is never primitive, so the original class decides
        if (clazz.isPrimitive()) {
            if (Boolean.class == type) {
                return Boolean.FALSE;
            }
            if (Number.class.isAssignableFrom(type)) {
                return 0;
            }
            if (Character.class == type) {
                return '\0';
            }
        }
        return null;
    }

    /**
     * getField covers public fields, including inherited and interface ones. If that misses, the
     * declared fields of each class up to the root are tried, which also finds private fields. The
     * ReflectException carries the first NoSuchFieldException.
     */
    public final Field findField(final String name) throws ReflectException {
        final Class<?> type = getTargetClass();
        try {
            return makeAccessible(type.getField(name));
        } catch (final NoSuchFieldException e) {
            Class<?> nextType = type;
            do {
                try {
                    return makeAccessible(nextType.getDeclaredField(name));
                } catch (final NoSuchFieldException ignore) {
                    nextType = nextType.getSuperclass();
                }
            } while (nextType != null);
            throw new ReflectException(e);
        }
    }

    /**
     * No-argument shorthand for invokeMethodByName.
     */
    public FieldAccessor call(String name) throws ReflectException {
        return invokeMethodByName(name);
    }

    /**
     * Exact lookup first: foo(Integer) is found for an Integer argument. If the parameter is int,
     * the exact lookup fails and findMethod accepts the argument through boxing. A null argument's
     * NullPlaceholder type is treated as a wildcard only on the second path.
     */
    public FieldAccessor invokeMethodByName(String name, final Object... args) throws ReflectException {
        final Class<?>[] types = argTypesOf(args);
        try {
            final Method bestMethod = findPublicMethod(name, types);
            return invokeMethod(bestMethod, this.value, args);
        } catch (final NoSuchMethodException e) {
            try {
                final Method bestMethod = findMethod(name, types);
                return invokeMethod(bestMethod, this.value, args);
            } catch (final NoSuchMethodException e1) {
                throw new ReflectException(e1);
            }
        }
    }

    /**
     * @param args 参数列表
     * @return 参数类型列表
     */
    public static Class<?>[] argTypesOf(final Object... args) {
        // A null array gives zero types; null elements become NullPlaceholder so that paramsMatch
        // can treat them as wildcards. Runtime classes are used, so a String argument yields
        // String.class even where the method declares Object.
        if (args == null) {
            return new Class<?>[0];
        }
        final Class<?>[] argTypes = new Class<?>[args.length];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = args[i] == null ? NullPlaceholder.class : args[i].getClass();
        }
        return argTypes;
    }

    /**
     * Walks from the target class up through every superclass. The XOR keeps static fields for a
     * class wrapper and instance fields for an object wrapper. The first name seen wins, so a
     * subclass field hides a superclass field of the same name, and insertion order lists subclass
     * fields first.
     */
    public Map<String, FieldAccessor> getFieldWrappers() {
        final Map<String, FieldAccessor> wrappers = new LinkedHashMap<>();
        Class<?> type = getTargetClass();
        do {
            for (final Field field : type.getDeclaredFields()) {
                if (!(this.holdsClass ^ Modifier.isStatic(field.getModifiers()))) {
                    final String name = field.getName();
                    if (!wrappers.containsKey(name)) {
                        wrappers.put(name, getFieldWrapper(name));
                    }
                }
            }
            type = type.getSuperclass();
        } while (type != null);
        return wrappers;
    }

    /**
     * argTypes must equal the declared parameter types exactly. The public lookup runs first, then
     * declared methods up the hierarchy. When every class is exhausted, type ends as null and a
     * bare NoSuchMethodException is thrown.
     */
    public Method findPublicMethod(final String name, final Class<?>[] argTypes) throws NoSuchMethodException {
        Class<?> type = getTargetClass();
        try {
            return type.getMethod(name, argTypes);
        } catch (final NoSuchMethodException e) {
            do {
                try {
                    return type.getDeclaredMethod(name, argTypes);
                } catch (final NoSuchMethodException ignore) {
                    type = type.getSuperclass();
                }
            } while (type != null);
        }
        throw new NoSuchMethodException();
    }

    /**
     * Same search order as findPublicMethod but through isMatchingMethod, so subtypes and boxed
     * primitives match. Returns the first match in the order reflection lists methods, which the
     * JDK does not specify, so when two overloads both match either may be picked.
     */
    public final Method findMethod(final String name, final Class<?>[] argTypes) throws NoSuchMethodException {
        Class<?> type = getTargetClass();
        for (final Method method : type.getMethods()) {
            if (isMatchingMethod(method, name, argTypes)) {
                return method;
            }
        }
        do {
            for (final Method method : type.getDeclaredMethods()) {
                if (isMatchingMethod(method, name, argTypes)) {
                    return method;
                }
            }
            type = type.getSuperclass();
        } while (type != null);
        throw new NoSuchMethodException("No similar method " + name + " with params " + Arrays.toString(argTypes) + " could be found on type " + getTargetClass() + ".");
    }

    /**
     * For a void method the target itself is wrapped, so calls can chain on the same object;
     * otherwise the return value is wrapped. Any failure, including an exception thrown by the
     * called method, becomes a ReflectException.
     */
    public static FieldAccessor invokeMethod(Method method, Object target, Object... args) throws ReflectException {

        try {
            makeAccessible(method);
            if (method.getReturnType() != Void.TYPE) {
                return wrapObject(method.invoke(target, args));
            } else {
                method.invoke(target, args);
                return wrapObject(target);
            }
        } catch (Exception ex) {
            throw new ReflectException(ex);
        }
    }

    public final boolean isMatchingMethod(final Method method, final String name, final Class<?>[] paramTypes) {
        return method.getName().equals(name)
                && paramsMatch(method.getParameterTypes(), paramTypes);
    }

    /**
     * Lengths must agree, and then each argument type must be assignable to its parameter after
     * both are boxed. Example: params (int, Object) with args (Integer, String) match, since
     * Integer accepts Integer and Object accepts String. A NullPlaceholder position is skipped and
     * matches any parameter.
     */
    public final boolean paramsMatch(Class<?>[] params, final Class<?>[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] == NullPlaceholder.class) {
                continue;
            }
            if (!toBoxedClass(params[i]).isAssignableFrom(toBoxedClass(args[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * holdsClass decides: the held Class for a class wrapper, else the held object's runtime
     * class.
     */
    public Class<?> getTargetClass() {
        return this.holdsClass ? ((Class<?>) this.value) : this.value.getClass();
    }

    /**
     * Unlike getFieldValue, failures are printed and turned into null, so a missing field and a
     * field holding null look the same.
     */
    @SuppressWarnings("unchecked")
    public <T> T readField(final String name) {
        try {
            return (T) getFieldWrapper(name).value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every call on the proxy, toString, equals and hashCode included, is forwarded by name to the
     * wrapped object through invokeMethodByName on a fresh wrapper.
     */
    public <P> P newProxy(Class<P> proxyType) {
        final Object obj = this.value;
        final boolean isMap = (obj instanceof Map);
        final InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                final String name = method.getName();
                try {
                    return new FieldAccessor(obj).invokeMethodByName(name, args).value;
                } catch (final ReflectException e) {
                    if (isMap) {
                        final Map<String, Object> map = (Map<String, Object>) obj;
                        final int argc = (args == null) ? 0 : args.length;
                        if (argc == 0 && name.startsWith("get")) {
                            return map.get(lowerFirstLetter(name.substring(3)));
                        }
                        if (argc == 0 && name.startsWith("is")) {
                            return map.get(lowerFirstLetter(name.substring(2)));
                        }
                        if (argc == 1 && name.startsWith("set")) {
                            map.put(lowerFirstLetter(name.substring(3)), args[0]);
                            return null;
                        }
                    }
                    throw e;
                }
            }
        };
        return (P) Proxy.newProxyInstance(proxyType.getClassLoader(), new Class[]{proxyType}, handler);
    }

    public FieldAccessor construct() throws ReflectException {
        return newInstance2();
    }

    /**
     * Lowercases only the first character: "Name" gives "name", "URL" gives "uRL", and "" stays
     * empty.
     */
    public static String lowerFirstLetter(final String name) {
        final int length = name.length();
        if (length == 0) {
            return "";
        }
        if (length == 1) {
            return name.toLowerCase();
        }
        return name.substring(0, 1).toLowerCase() + name.substring(1);
    }

    /**
     * Example: a public method int add(int, int) gives "public int add(int, int)". With no
     * modifiers the string starts with a space.
     */
    public static String methodSignature(final Method method) {
        final StringBuilder builder = new StringBuilder(40);
        builder.append(Modifier.toString(method.getModifiers()));
        builder.append(" ");
        builder.append(method.getReturnType().getName());
        builder.append(" ");
        builder.append(method.getName());
        builder.append("(");
        final Class<?>[] parameterTypes = method.getParameterTypes();
        for (final Class<?> parameterType : parameterTypes) {
            builder.append(parameterType.getName());
            builder.append(", ");
        }
        if (parameterTypes.length > 0) {
            // drop the trailing ", "
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.append(")").toString();
    }

    /**
     * Tries the declared constructor with the exact argument types first, then the first declared
     * constructor that paramsMatch accepts. Declared constructors include private ones, which
     * newInstanceWith makes accessible.
     */
    public FieldAccessor newInstance2(final Object... args) throws ReflectException {
        final Class<?>[] types = argTypesOf(args);
        try {
            final Constructor<?> constructor = getTargetClass().getDeclaredConstructor(types);
            return newInstanceWith(constructor, args);
        } catch (final NoSuchMethodException e) {
            for (final Constructor<?> ctor : getTargetClass().getDeclaredConstructors()) {
                if (paramsMatch(ctor.getParameterTypes(), types)) {
                    return newInstanceWith(ctor, args);
                }
            }
            throw new ReflectException(e);
        }
    }

    public static FieldAccessor newInstanceWith(final Constructor<?> constructor, final Object... args) throws ReflectException {
        try {
            final Object instance = makeAccessible(constructor).newInstance(args);
            return wrapObject(instance);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Searches only methods declared on the target class. Ranking: an exact match (2) wins at
     * once. Otherwise it takes a method of that name whose first parameter can hold an Object[]
     * (1), keeping the last such one seen. Failing both, it takes a no-parameter method of that
     * name (0).
     */
    public FieldAccessor invokeVarargs(final String name, final Object... args) throws ReflectException {
        final Class<?>[] types = argTypesOf(args);
        Method bestMethod = null;
        int varArgPos = 0;
        for (final Method method : this.getTargetClass().getDeclaredMethods()) {
            if (isMatchingMethod(method, name, types)) {
                varArgPos = 2;
                bestMethod = method;
                break;
            }
            if (isVarargsMatch(method, name, types)) {
                varArgPos = 1;
                bestMethod = method;
                continue;
            }
            if (!method.getName().equals(name)) {
                continue;
            }
            if (method.getParameterTypes().length != 0) {
                continue;
            }
            // A no-parameter candidate never replaces an array-taking one found earlier.
            if (varArgPos != 0) {
                continue;
            }
            bestMethod = method;
        }
        if (bestMethod == null) {
            throw new ReflectException("no method found for " + name,
                    new NoSuchMethodException("No best method " + name + " with params " + Arrays.toString(types) + " could be found on type " + getTargetClass() + "."));
        }
        // Arguments are reshaped to the rank: rank 0 passes none, rank 1 passes the whole args
        // array as the single first argument, and rank 2 passes them unchanged. E.g.
        // invokeVarargs("log", "a", "b") on log(Object[]) calls it with the array {"a", "b"}.
        Object[] newArgs = args;
        if (varArgPos == 0) {
            newArgs = new Object[]{};
        }
        if (varArgPos == 1) {
            newArgs = new Object[]{args};
        }
        return invokeMethod(bestMethod, this.value, newArgs);
    }

    /**
     * True when the first parameter can hold an Object[], which includes Object as well as array
     * types.
     */
    public final boolean firstParamIsArray(Class<?>[] parameterTypes) {
        return parameterTypes.length > 0 && parameterTypes[0].isAssignableFrom(Object[].class);
    }

    /**
     * The classes argument is not consulted; only the name and the first parameter decide.
     */
    public final boolean isVarargsMatch(final Method method, final String methodName, final Class<?>[] classes) {
        return method.getName().equals(methodName)
                && firstParamIsArray(method.getParameterTypes());
    }

    public static String decapitalize(final String string) {
        return lowerFirstLetter(string);
    }

    /**
     * Reads through findField. Field.get ignores the receiver for static fields, so a class
     * wrapper can read them. Errors are wrapped with the held value's class name as the message.
     */
    public FieldAccessor getFieldWrapper(final String name) throws ReflectException {
        try {
            final Field field = findField(name);
            final Object fieldValue = field.get(this.value);
            return wrapObject(fieldValue);
        } catch (final Exception e) {
            throw new ReflectException(value.getClass().getName(), e);
        }
    }

    /**
     * Equality and hash use only the held value, not holdsClass.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof FieldAccessor && (this.value == null
                ? ((FieldAccessor) o).value == null
                : this.value.equals(((FieldAccessor) o).getValue()));
    }

    @Override
    public int hashCode() {
        return this.value == null ? 0 : this.value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    /**
     * Unchecked wrapper, so callers need not declare reflective failures.
     */
    public static class ReflectException extends RuntimeException {
        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Stands for the type of a null argument when matching parameters.
     */
    public static class NullPlaceholder {
    }

    public static Object rawValue(FieldAccessor fieldAccessor) {
        return fieldAccessor.value;
    }
}
