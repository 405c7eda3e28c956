/*
 * Exposes the mService field of android.safetycenter.SafetyCenterManager, typed as IInterface,
 * with the class resolved by name through StaticFieldInitializer.
 */
package com.velvidex.raybox.client.reflection.android.safetycenter;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class SafetyCenterManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(SafetyCenterManagerRef.class,
            "android.safetycenter.SafetyCenterManager");
    public static ReflectField<IInterface> mService;
}
