/*
 * Declares getter and setter handles for a BroadcastReceiver's pending result, plus a nested
 * holder that reaches the result's token binder and finished flag. Together they let a result be
 * read, set on a receiver or inspected.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.content.BroadcastReceiver;
import android.os.IBinder;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;

public class BroadcastReceiverRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(BroadcastReceiverRef.class, BroadcastReceiver.class);

    public static MethodInvoker<BroadcastReceiver.PendingResult> getPendingResult;
    /**
     * The PendingResult parameter type selects setPendingResult, and the invoker returns nothing.
     */
    @ConstructorParamTypes(BroadcastReceiver.PendingResult.class)
    public static MethodInvoker<Void> setPendingResult;


    /**
     * Bound to BroadcastReceiver.PendingResult through its class literal, apart from the outer
     * CLASS.
     */
    public static class PendingResultRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(PendingResultRef.class, BroadcastReceiver.PendingResult.class);
        public static ReflectField<IBinder> mToken;
        public static ReflectField<Boolean> mFinished;
    }
}
