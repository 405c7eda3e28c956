/*
 * Names ClientTransactionItem by string rather than by class literal, and declares an invoker for
 * its getActivityToken method, which returns an IBinder.
 */
package com.velvidex.raybox.client.reflection.android.app.servertransaction;

import android.os.IBinder;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;

public class ClientTransactionItemRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
            ClientTransactionItemRef.class,
            "android.app.servertransaction.ClientTransactionItem");
    public static MethodInvoker<IBinder> getActivityToken;
}
