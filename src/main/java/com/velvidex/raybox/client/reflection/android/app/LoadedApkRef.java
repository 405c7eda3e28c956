package com.velvidex.raybox.client.reflection.android.app;

import android.app.IServiceConnection;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of the hidden android.app.LoadedApk.
 */
public class LoadedApkRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(LoadedApkRef.class, "android.app.LoadedApk");

    @ConstructorParamTypes({ServiceConnection.class, Context.class, Handler.class, long.class})
    public static MethodInvoker<IServiceConnection> getServiceDispatcher;
}
