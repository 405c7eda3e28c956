/*
 * Resolves android.app.ContentProviderHolder by name and exposes three fields: the provider's
 * ProviderInfo, its IInterface, and the connection binder.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class ContentProviderHolderRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ContentProviderHolderRef.class, "android.app.ContentProviderHolder");
    public static ReflectField<ProviderInfo> info;
    public static ReflectField<IInterface> provider;

    /**
     * The connection is typed as a raw IBinder rather than an interface.
     */
    public static ReflectField<IBinder> connection;
}
