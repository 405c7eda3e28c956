/*
 * Declares one handle, setArgV0 on android.os.Process, taking a String and returning Void; Process
 * is passed as a class literal.
 */
package com.velvidex.raybox.client.reflection.android.os;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class ProcessRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(ProcessRef.class, android.os.Process.class);

    @ConstructorParamTypes(String.class)
    public static StaticMethodInvoker<Void> setArgV0;
}
