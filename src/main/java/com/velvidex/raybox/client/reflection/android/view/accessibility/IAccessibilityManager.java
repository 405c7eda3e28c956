/*
 * Holds reflection handles for the IAccessibilityManager interface and its nested Stub, each
 * located by string name through StaticFieldInitializer. The holder class shares the simple name
 * of the Android interface it targets, so imports must be chosen with care. Stub.asInterface takes
 * an IBinder and returns the proxy as IInterface.
 */
package com.velvidex.raybox.client.reflection.android.view.accessibility;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ParamMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class IAccessibilityManager {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IAccessibilityManager.class,
            "android.view.accessibility.IAccessibilityManager");

    public static class Stub{
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class,
                "android.view.accessibility.IAccessibilityManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static ParamMethodInvoker<IInterface> asInterface;
    }
}
