/*
 * Handles for the binder interface android.app.IActivityManager, its Stub class, and two holders
 * over the nested IActivityManager$ContentProviderHolder class.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticMethodInvoker;

public class IActivityManagerRef {
    /**
     * Declared before CLASS. Because this field has no initializer, Java never resets it while the
     * class initializes, so its position before CLASS does not change its value.
     */
    @ConstructorParamTypes({IBinder.class, int.class})
    public static MethodInvoker<Void> setRequestedOrientation;

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IActivityManagerRef.class, "android.app.IActivityManager");

    public static MethodInvoker<Integer> startActivity;

    @ConstructorParamTypes({IBinder.class, int.class, Intent.class, int.class})
    public static MethodInvoker<Boolean> finishActivity;

    @ConstructorParamTypes({IBinder.class, boolean.class})
    public static MethodInvoker<Integer> getTaskForActivity;

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.app.IActivityManager$Stub");

        /**
         * Declared for the static asInterface(IBinder) that AIDL stubs provide, which turns a raw
         * binder into the interface object.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }

    public static class ContentProviderHolderMIUI {
        /**
         * Exposes the resolved class as TYPE rather than CLASS. ContentProviderHolderRef below
         * resolves the same class name into CLASS and adds no waitProcessStart handle.
         */
        public static Class<?> TYPE = StaticFieldInitializer.initStaticFieldsByName(ContentProviderHolderMIUI.class, "android.app.IActivityManager$ContentProviderHolder");

        public static ReflectField<IInterface> provider;

        public static ReflectField<ProviderInfo> info;

        public static ReflectField<Boolean> waitProcessStart;

    }

    public static class ContentProviderHolderRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ContentProviderHolderRef.class, "android.app.IActivityManager$ContentProviderHolder");

        public static ReflectField<ProviderInfo> info;

        public static ReflectField<IInterface> provider;
    }
}
