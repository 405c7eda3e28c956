package com.velvidex.raybox.client.reflection.android.view.autofill;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.view.autofill.IAutoFillManager.
 */
public class IAutoFillManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IAutoFillManagerRef.class, "android.view.autofill.IAutoFillManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.view.autofill.IAutoFillManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
