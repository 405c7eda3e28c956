/*
 * Binds android.net.ITetheringConnector and its nested Stub by name, each through its own static
 * initializer; Stub.asInterface takes one IBinder and yields an IInterface.
 */
package com.velvidex.raybox.client.reflection.android.net;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class ITetheringConnectorRef {

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ITetheringConnectorRef.Stub.class, "android.net.ITetheringConnector$Stub");
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }
    /**
     * Outer binding; it runs on first use of ITetheringConnectorRef, separate from Stub's.
     */
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ITetheringConnectorRef.class,"android.net.ITetheringConnector");

}
