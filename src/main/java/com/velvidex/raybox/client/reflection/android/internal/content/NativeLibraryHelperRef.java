/*
 * Declares static handles on the hidden NativeLibraryHelper: copyNativeBinaries and
 * findSupportedAbi, both returning Integer and both taking a Handle first, plus Handle.create from
 * a File and Handle's extractNativeLibs flag. Because Handle cannot be named at compile time,
 * create's result is typed only as Object here.
 */
package com.velvidex.raybox.client.reflection.android.internal.content;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.FieldNames;
import com.velvidex.raybox.ConstructorParamTypes;

import java.io.File;

public class NativeLibraryHelperRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(NativeLibraryHelperRef.class,
            "com.android.internal.content.NativeLibraryHelper");

    /**
     * Parameter types are given as class-name strings because Handle cannot be written as a class
     * literal.
     */
    @FieldNames({"com.android.internal.content.NativeLibraryHelper$Handle",
            "java.io.File",
            "java.lang.String",
            })
    public static StaticMethodInvoker<Integer> copyNativeBinaries;

    /**
     * The second name is the JVM binary name of String[], the form Class.forName accepts.
     */
    @FieldNames({"com.android.internal.content.NativeLibraryHelper$Handle",
            "[Ljava.lang.String;"
    })
    public static StaticMethodInvoker<Integer> findSupportedAbi;

    public static class HandleRef {

        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(HandleRef.class,
                "com.android.internal.content.NativeLibraryHelper$Handle");

        @ConstructorParamTypes({File.class})
        public static StaticMethodInvoker<Object> create;

        public static ReflectField<Boolean> extractNativeLibs;

    }
}
