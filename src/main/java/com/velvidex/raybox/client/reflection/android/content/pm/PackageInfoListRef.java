/*
 * Binds the hidden PackageInfoList parcelable by name. It gives a constructor that wraps a List,
 * getList to read the list back, and the CREATOR used for unparceling. The holder's class is kept
 * in TYPE, not CLASS, so callers must use that name.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import android.os.Parcelable;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;

import java.util.List;

public class PackageInfoListRef {
    public static Class<?> TYPE = StaticFieldInitializer.initStaticFieldsByName(PackageInfoListRef.class,
            "android.content.pm.PackageInfoList");

    public static @ConstructorParamTypes({List.class})
    ReflectConstructor<Parcelable> ctor;

    public static MethodInvoker<List<?>> getList;
    public static ReflectField<Parcelable.Creator> CREATOR;
}
