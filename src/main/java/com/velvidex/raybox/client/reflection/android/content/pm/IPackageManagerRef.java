/*
 * Binds the hidden IPackageManager binder interface by name. Stub.asInterface turns a raw IBinder
 * into the interface object, and each MethodInvoker field then names one of its query calls. Each
 * type list follows the platform signature in argument order. Where the list ends in two ints,
 * they are a flags value followed by the user id.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.FieldAnnotation;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.StaticMethod;

public class IPackageManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IPackageManagerRef.class,
            "android.content.pm.IPackageManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class,
                "android.content.pm.IPackageManager$Stub");

        public static @ConstructorParamTypes(android.os.IBinder.class)
        StaticMethod<IInterface> asInterface;
    }

    /**
     * Takes the permission name, the package name and the user id. The Integer result compares
     * against PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static @ConstructorParamTypes({String.class, String.class, int.class})
    MethodInvoker<Integer> checkPermission;

    public static @FieldAnnotation
    @ConstructorParamTypes({String.class, int.class, int.class})
    MethodInvoker<ApplicationInfo> getApplicationInfo;

    public static @FieldAnnotation
    @ConstructorParamTypes({String.class, int.class, int.class})
    MethodInvoker<PackageInfo> getPackageInfo;

    /**
     * The single int is a uid. The platform returns the names of the packages that share it, or
     * null when there are none.
     */
    public static @ConstructorParamTypes(int.class)
    MethodInvoker<String[]> getPackagesForUid;

    /**
     * Typed Object because the platform returns a ParceledListSlice wrapper here rather than a
     * plain List. ParceledListSliceRef.getList can read the list out of it.
     */
    public static @FieldAnnotation
    @ConstructorParamTypes({Intent.class, String.class, int.class, int.class})
    MethodInvoker<Object> queryIntentActivities;

    public static @FieldAnnotation
    @ConstructorParamTypes({String.class, int.class, int.class})
    MethodInvoker<ProviderInfo> resolveContentProvider;

    public static @FieldAnnotation
    @ConstructorParamTypes({Intent.class, String.class, int.class, int.class})
    MethodInvoker<ResolveInfo> resolveIntent;

}
