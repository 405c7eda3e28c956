/*
 * Binds a vendor package-manager class by name, with its static PACKAGE_MANAGER_SINGLETON field
 * typed Object because the vendor type is not on the compile classpath.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class HwPackageManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(HwPackageManagerRef.class,
            "com.hihonor.android.content.pm.HwPackageManager");

    public static ReflectField<Object> PACKAGE_MANAGER_SINGLETON;
}
