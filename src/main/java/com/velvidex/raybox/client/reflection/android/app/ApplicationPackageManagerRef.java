/*
 * Resolves the hidden android.app.ApplicationPackageManager by name and exposes its mPM interface
 * field and two uid-lookup methods.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;

public class ApplicationPackageManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ApplicationPackageManagerRef.class, "android.app.ApplicationPackageManager");
    public static ReflectField<IInterface> mPM;

    /**
     * Both invokers are pinned to (String, int, int). getPackageUidAsUser shares this same
     * parameter list.
     */
    @ConstructorParamTypes({String.class, int.class, int.class})
    public static MethodInvoker<Integer> getPackageUid;

    @ConstructorParamTypes({String.class, int.class, int.class})
    public static MethodInvoker<Integer> getPackageUidAsUser;
}
