/*
 * Targets the same android.app.IServiceConnection class as IServiceConnectionRef but pins
 * connected to a four-parameter form that inserts an IBinderSession before the boolean.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.app.IBinderSession;
import android.content.ComponentName;
import android.os.IBinder;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;

public class IServiceConnectionBaklavaRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IServiceConnectionBaklavaRef.class, "android.app.IServiceConnection");

    @ConstructorParamTypes({ComponentName.class, IBinder.class, IBinderSession.class, boolean.class})
    public static MethodInvoker<Void> connected;
}
