/*
 * Binder that answers two transaction codes, each reading an action string and then a Bundle from
 * the parcel and writing a result Bundle to reply. Code 1 invokes a declared method of the client
 * object by name; code 2 hands the pair to the host call service. Both targets are fetched lazily
 * and cached in static fields, and any other code goes to the base Binder.
 */
package com.velvidex.raybox;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.velvidex.raybox.utils.bridge.RxAppCallHostService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HostCallBinder extends Binder {

    public static final int TRANSACTION_INVOKE = 1;
    public static final int TRANSACTION_CALL = 2;

    public static final String LOG_TAG = "HostCallRxApp";

    public static RxAppClient appInstance = null;
    public static RxAppCallHostService hostService = null;

    public final RxAppClient getAppInstance() {
        if (appInstance == null) {
            appInstance = RxAppClient.instanceHolder.getValue();
        }
        return appInstance;
    }

    public final RxAppCallHostService getHostService() {
        if (hostService == null) {
            hostService = RxAppCallHostService.getInstance();
        }
        return hostService;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The reads must follow the order the caller wrote them, string first and bundle second,
        // for both codes.
        String action = data.readString();
        Bundle dataBundle = data.readBundle();

        switch (code) {
            case TRANSACTION_INVOKE: {
                // Calls the client method named by action reflectively, passing the bundle.
                RxAppClient oasClient = this.getAppInstance();
                try {
                    // Needs a method on the client's own class taking exactly one Bundle; a
                    // missing one throws NoSuchMethodException, which is caught and printed,
                    // leaving reply without a bundle while true is still returned.
                    Method method = oasClient.getClass().getDeclaredMethod(action, Bundle.class);
                    if (method != null) {
                        method.setAccessible(true);
                        // Invoked on the static instance that getAppInstance has just filled.
                        Bundle bundle = (Bundle) method.invoke(appInstance, dataBundle);
                        reply.writeBundle(bundle);
                    } else {
                        DebugLog.info(LOG_TAG, "non-existent method: " + action);
                    }
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                return true;
            }
            case TRANSACTION_CALL: {
                RxAppCallHostService hostService = this.getHostService();
                Bundle bundle = hostService.invokeMethod(action, dataBundle);
                reply.writeBundle(bundle);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
