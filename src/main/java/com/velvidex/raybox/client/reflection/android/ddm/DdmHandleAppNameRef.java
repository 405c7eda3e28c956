/*
 * Declares a handle on the hidden static DdmHandleAppName.setAppName, which takes a String and an
 * int and returns nothing, typed as Void.
 */
package com.velvidex.raybox.client.reflection.android.ddm;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class DdmHandleAppNameRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(DdmHandleAppNameRef.class, "android.ddm.DdmHandleAppName");

    @ConstructorParamTypes({String.class, int.class})
    public static StaticMethodInvoker<Void> setAppName;
}
