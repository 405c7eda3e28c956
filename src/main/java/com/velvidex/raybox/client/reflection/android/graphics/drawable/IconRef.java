/*
 * Declares field handles on Icon's type, its first object slot and its first string slot, plus two
 * type codes.
 */
package com.velvidex.raybox.client.reflection.android.graphics.drawable;

import android.graphics.drawable.Icon;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class IconRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(IconRef.class, Icon.class);

    /**
     * These are compile-time constants, so reads of them are inlined and do not initialize
     * IconRef.
     */
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_BITMAP = 1;


    public static ReflectField<Integer> mType;
    public static ReflectField<Object> mObj1;
    public static ReflectField<String> mString1;
}
