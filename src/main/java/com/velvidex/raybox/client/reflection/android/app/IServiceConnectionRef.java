/*
 * Resolves android.app.IServiceConnection by name and exposes its connected method in its
 * three-parameter form.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.content.ComponentName;
import android.os.IBinder;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;

public class IServiceConnectionRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IServiceConnectionRef.class, "android.app.IServiceConnection");

    /**
     * The parameters are component name, service binder and a boolean. The holder for the
     * four-parameter form declares its own variant.
     */
    @ConstructorParamTypes({ComponentName.class, IBinder.class, boolean.class})
    public static MethodInvoker<Void> connected;
}
