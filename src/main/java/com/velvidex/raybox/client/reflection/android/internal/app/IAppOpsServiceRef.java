package com.velvidex.raybox.client.reflection.android.internal.app;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden com.android.internal.app.IAppOpsService.
 */
public class IAppOpsServiceRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IAppOpsServiceRef.class, "com.android.internal.app.IAppOpsService");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "com.android.internal.app.IAppOpsService$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
