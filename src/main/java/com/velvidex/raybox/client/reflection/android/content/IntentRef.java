/*
 * Declares reflective handles on Intent: its mExtras bundle field, plus the binder-valued putExtra
 * and getIBinderExtra methods.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;

public class IntentRef {
    public static Class<?> TYPE = StaticFieldInitializer.initStaticFields(IntentRef.class, Intent.class);

    public static ReflectField<Bundle> mExtras;
    /**
     * The String and IBinder parameter types pick the binder overload of putExtra out of its many
     * overloads.
     */
    @ConstructorParamTypes({String.class, IBinder.class})
    public static MethodInvoker<Void> putExtra;
    @ConstructorParamTypes({String.class})
    public static MethodInvoker<IBinder> getIBinderExtra;

}
