/*
 * Binds the hidden ParceledListSlice by name, with the same members as PackageInfoListRef: a
 * List-taking constructor to wrap results, getList to unwrap them, and CREATOR for unparceling.
 * The holder's class is stored in TYPE.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import android.os.Parcelable;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;

import java.util.List;

public class ParceledListSliceRef {
    public static Class<?> TYPE = StaticFieldInitializer.initStaticFieldsByName(ParceledListSliceRef.class,
            "android.content.pm.ParceledListSlice");

    public static @ConstructorParamTypes({List.class})
    ReflectConstructor<Parcelable> ctor;

    /**
     * Reads the list out of a slice, such as the Object returned by
     * IPackageManagerRef.queryIntentActivities.
     */
    public static MethodInvoker<List<?>> getList;
    public static ReflectField<Parcelable.Creator> CREATOR;
}
