/*
 * Binds android.os.StrictMode by name: three Integer-typed handles, including sVmPolicyMask, and
 * disableDeathOnFileUriExposure, a static invoker returning Void with no listed parameter types.
 */
package com.velvidex.raybox.client.reflection.android.os;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;

public class StrictModeRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(StrictModeRef.class,"android.os.StrictMode");

    public static StaticServiceRef<Integer> PENALTY_DEATH_ON_FILE_URI_EXPOSURE;
    public static StaticServiceRef<Integer> DETECT_VM_FILE_URI_EXPOSURE;
    public static StaticServiceRef<Integer> sVmPolicyMask;

    public static StaticMethodInvoker<Void> disableDeathOnFileUriExposure;


}
