package com.velvidex.raybox.client.reflection.android.content;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.content.ContentProviderNative.
 */
public class ContentProviderNativeRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ContentProviderNativeRef.class, "android.content.ContentProviderNative");

    @ConstructorParamTypes({IBinder.class})
    public static StaticMethodInvoker<IInterface> asInterface;
}
