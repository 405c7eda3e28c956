/*
 * Gives reflective access to AttributionSource, looked up by name: a constructor taking an int and
 * two strings, getters for the package name, attribution tag and getNext, the
 * mAttributionSourceState field, and writeToParcel.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.os.Parcel;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;

public class AttributionSourceRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(AttributionSourceRef.class, "android.content.AttributionSource");
    @ConstructorParamTypes({int.class, String.class, String.class})
    public static ReflectConstructor<Object> ctor;
    public static MethodInvoker<String> getPackageName;
    public static MethodInvoker<String> getAttributionTag;
    public static MethodInvoker<Object> getNext;
    public static ReflectField<Object> mAttributionSourceState;

    /**
     * The Parcel and int flags parameters match Parcelable.writeToParcel and select that overload.
     */
    @ConstructorParamTypes({Parcel.class, int.class})
    public static MethodInvoker<Void> writeToParcel;
}
