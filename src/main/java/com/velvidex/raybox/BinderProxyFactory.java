package com.velvidex.raybox;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Liveness of cached binder interfaces.
 */
public class BinderProxyFactory {
    /**
     * The interface is set and its binder is alive.
     */
    public static boolean isBinderAlive(IInterface service) {
        if (service == null) {
            return false;
        }
        IBinder binder = service.asBinder();
        return binder != null && binder.isBinderAlive();
    }

    public static boolean isAlive(IInterface service) {
        return isBinderAlive(service);
    }

    public static boolean isSet(IInterface service) {
        return isBinderAlive(service);
    }

    public static boolean isValid(IInterface service) {
        return isBinderAlive(service);
    }

    /**
     * The interface over the same binder, as type (through its Stub.asInterface).
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Class<T> type, IInterface service) {
        if (service == null) {
            return null;
        }
        return (T) BinderStub.fromParcelValue(service.asBinder(), type);
    }
}
