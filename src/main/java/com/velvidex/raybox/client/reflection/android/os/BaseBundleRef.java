package com.velvidex.raybox.client.reflection.android.os;

import android.os.Parcel;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of android.os.BaseBundle's hidden fields.
 */
public class BaseBundleRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(BaseBundleRef.class, "android.os.BaseBundle");
    public static ReflectField<Parcel> mParcelledData;
}
