/*
 * Names the hidden IRollbackManager interface and its Stub by string, since neither is a public
 * class, and declares the Stub's static asInterface taking one IBinder.
 */
package com.velvidex.raybox.client.reflection.android.content.rollback;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class IRollbackManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IRollbackManagerRef.class, "android.content.rollback.IRollbackManager");
    /**
     * A separate nested class, so its CLASS initializer runs only when Stub itself is first used,
     * not with the outer class.
     */
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.content.rollback.IRollbackManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
