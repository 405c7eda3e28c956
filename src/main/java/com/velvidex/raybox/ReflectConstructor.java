/*
 * Resolves a declared constructor of a class from annotations on a Field, makes it accessible,
 * then builds instances through it. ConstructorParamTypes gives parameter classes directly.
 * Otherwise FieldNames gives type names, resolved one by one. With neither annotation, the
 * no-argument constructor is used.
 */
package com.velvidex.raybox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectConstructor<T> {
    public Constructor constructor;

    public ReflectConstructor(Class classType , Field field) throws Exception {
        constructor = null;
        if (field.isAnnotationPresent(ConstructorParamTypes.class)) {
            ConstructorParamTypes ann = field.getAnnotation(ConstructorParamTypes.class);
            Class[] paramTypes = ann.value();
            constructor = classType.getDeclaredConstructor(paramTypes);
        } else if (field.isAnnotationPresent(FieldNames.class)){
            FieldNames ann = field.getAnnotation(FieldNames.class);
            String[] names = ann.value();
            Class[] paramTypes = new Class[names.length];
            for (int index = 0; index < names.length; index++) {
                String typeName = names[index];
                // Names that PrimitiveClassMap recognizes become primitive classes. Any other name
                // is loaded with Class.forName, whose ClassNotFoundException escapes this
                // constructor.
                Class<?> primitiveClass = PrimitiveClassMap.getPrimitiveClass(typeName);
                if (primitiveClass != null) {
                    paramTypes[index] = primitiveClass;
                } else {
                    paramTypes[index] = Class.forName(names[index]);
                }
            }
            constructor = classType.getDeclaredConstructor(paramTypes);
        } else {
            // A null parameter array counts as no parameters. If there is no such constructor,
            // NoSuchMethodException is thrown.
            constructor = classType.getDeclaredConstructor(null);
        }

        if (null == constructor) {
            throw new NoSuchMethodException(field.getName());
        }
        constructor.setAccessible(true);
    }


    public T createInstance(Object ...args)  {
        try {
            // The arguments are passed through as the constructor's parameters. A wrong count or
            // type, or an exception inside the constructor, is printed and yields null.
            return (T)constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public T createDefaultInstance() {
        try {
            // Passing null means no arguments, so this works only when the resolved constructor
            // takes no parameters; otherwise it returns null.
            return (T)constructor.newInstance(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
