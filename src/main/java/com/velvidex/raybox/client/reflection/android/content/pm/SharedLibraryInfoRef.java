package com.velvidex.raybox.client.reflection.android.content.pm;

import android.content.pm.SharedLibraryInfo;

import com.velvidex.raybox.FieldNames;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of android.content.pm.SharedLibraryInfo's hidden constructor.
 */
public class SharedLibraryInfoRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(SharedLibraryInfoRef.class, SharedLibraryInfo.class);

    @FieldNames({"java.lang.String", "java.lang.String", "java.util.List", "java.lang.String", "long", "int",
            "android.content.pm.VersionedPackage", "java.util.List", "java.util.List", "boolean"})
    public static ReflectConstructor<SharedLibraryInfo> ctor;
}
