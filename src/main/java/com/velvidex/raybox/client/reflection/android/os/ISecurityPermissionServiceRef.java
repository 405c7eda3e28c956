/*
 * Binds android.os.ISecurityPermissionService and its nested Stub by name; Stub.asInterface is
 * declared to take a single IBinder and return an IInterface-typed result.
 */
package com.velvidex.raybox.client.reflection.android.os;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class ISecurityPermissionServiceRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ISecurityPermissionServiceRef.class, "android.os.ISecurityPermissionService");

    /**
     * This suppression covers only the nested class, where the generic handle
     * StaticMethodInvoker<IInterface> is declared.
     */
    @SuppressWarnings("unchecked")
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ISecurityPermissionServiceRef.Stub.class, "android.os.ISecurityPermissionService$Stub");
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
