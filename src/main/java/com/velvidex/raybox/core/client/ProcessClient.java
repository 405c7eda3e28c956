/*
 * Client-side facade over a remote IProcessService fetched by name from BinderProvider, using the
 * same lazily rebuilt proxy as the app client. Each method forwards one call. On RemoteException
 * it prints the trace and falls back: isAllowed returns true, resolveString returns the input,
 * resolveInt returns appId, and the void calls do nothing.
 */
package com.velvidex.raybox.core.client;

import android.os.IBinder;
import android.os.RemoteException;

import com.velvidex.raybox.core.BinderProvider;
import com.velvidex.raybox.utils.ReflectUtils;
import com.velvidex.raybox.utils.SingletonFactory;

public class ProcessClient {

    private static final String emptyText = "";
    private static final SingletonFactory<ProcessClient> instanceHolder = new SingletonFactory<ProcessClient>() {
        @Override
        protected ProcessClient create() {
            return new ProcessClient();
        }
    };

    /**
     * Cached proxy, replaced by getService() once ReflectUtils reports it is no longer alive.
     */
    private IProcessService service;
    /**
     * Looks up the binder by name in BinderProvider and wraps it with the AIDL stub's asInterface.
     */
    private IProcessService obtainService() {
        IBinder binder = BinderProvider.getInstance().getBinder(
                StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
        return IProcessService.Stub.asInterface(binder);
    }

    public static ProcessClient getInstance() {
        return instanceHolder.get();
    }

    /**
     * Because the fallback is true, a failed remote check never denies the caller.
     */
    public boolean isAllowed(String pkg, int sharedUserId) {
        try {
            return getService().isAllowed(pkg, sharedUserId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    public String resolveString(int appId,String what, String input, int userId) {
        try {
            return getService().resolveString(appId, what, input, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return input;
        }
    }

    /**
     * The fallback is appId itself, not a value derived from input.
     */
    public int resolveInt(int appId,String what, String input, int userId) {
        try {
            return getService().resolveInt(appId, what, input, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return appId;
        }
    }

    public void configureApp(String name, boolean iroot, int appId) {
        try {
            getService().configureApp(name, iroot, appId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyApp(String pkg, int uid) {
        try {
            getService().notifyApp(pkg, uid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reportEvent(int uid,String pkg, String data, int userId) {
        try {
            getService().reportEvent(uid, pkg, data, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the proxy under the class lock whenever the cached one is not alive, so every
     * public call reaches a current binder.
     */
    private IProcessService getService() {
        if (!ReflectUtils.isAlive(service)) {
            synchronized (ProcessClient.class) {
                service = ReflectUtils.createProxy(IProcessService.class, obtainService());
            }
        }
        return service;
    }
}
