/*
 * Sits between the framework and an app's IServiceConnection: when a service connects, a binder
 * that yields an IBinderProxyService is unwrapped into the component name and binder it reports,
 * and the call is then forwarded to the wrapped connection through reflection refs. wrap keeps one
 * wrapper per underlying binder in a static cache, and unregister removes that entry; both work on
 * the cache only while holding its lock. createServiceDispatcher turns a plain ServiceConnection
 * into an IServiceConnection through the LoadedApk of the RayboxCore context.
 */
package com.velvidex.raybox.client.proxy;

import android.app.IBinderSession;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.velvidex.raybox.IBinderProxyService;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.client.reflection.android.app.ActivityThreadRef;
import com.velvidex.raybox.client.reflection.android.app.ContextImplRef;
import com.velvidex.raybox.client.reflection.android.app.IServiceConnectionBaklavaRef;
import com.velvidex.raybox.client.reflection.android.app.IServiceConnectionRef;
import com.velvidex.raybox.client.reflection.android.app.LoadedApkRef;

public class ServiceConnectionStubProxy extends IServiceConnection.Stub {

    /**
     * The cache is keyed by the wrapped connection's binder, so repeated wraps of one remote
     * connection share a single wrapper; it is read and written only inside synchronized blocks on
     * the map itself.
     */
    public static final ArrayMap<IBinder, ServiceConnectionStubProxy> proxyCache = new ArrayMap<IBinder, ServiceConnectionStubProxy>();
    public IServiceConnection target;

    public ServiceConnectionStubProxy(IServiceConnection target) {
        this.target = target;
    }

    public IServiceConnection getTarget() {
        return target;
    }

    @Override
    public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
        // A null binder is dropped, so the wrapped connection is never told about a connection
        // without a service.
        if (service == null) {
            return;
        }
        // If the binder yields an IBinderProxyService, the name and binder it reports replace the
        // ones received.
        IBinderProxyService realBinderService = IBinderProxyService.BinderProxyServiceStub.asInterface(service);
        if (realBinderService != null) {
            name = realBinderService.getComponent();
            service = realBinderService.getBinder();
        }
        // The target is reached through a reflection ref rather than by calling its connected
        // method directly.
        IServiceConnectionRef.connected.call(getTarget(), name, service, dead);
    }


    /**
     * Handles the same case as the three-argument form for the variant that carries an
     * IBinderSession, and forwards that session unchanged through its own ref.
     */
    public void connected(ComponentName name, IBinder service, IBinderSession session, boolean dead) throws RemoteException {
        if (service == null) {
            return;
        }
        IBinderProxyService realBinderService = IBinderProxyService.BinderProxyServiceStub.asInterface(service);
        if (realBinderService != null) {
            name = realBinderService.getComponent();
            service = realBinderService.getBinder();
        }
        IServiceConnectionBaklavaRef.connected.call(getTarget(), name, service, session, dead);
    }

    /**
     * Returns null for a null connection and also when any reflective step throws.
     */
    public static IServiceConnection createServiceDispatcher(Context context, ServiceConnection connection, int flags) {
        if (connection == null) {
            return null;
        }
        try {
            Object activityThread = ActivityThreadRef.currentActivityThread.call();
            // The LoadedApk comes from the RayboxCore context, while the caller's context is only
            // passed on to getServiceDispatcher.
            Object loadedApk = ContextImplRef.mPackageInfo.get(RayboxCore.getInstance().getContext());
            Handler h = ActivityThreadRef.getHandler.call(activityThread);
            IServiceConnection iServiceConnection = LoadedApkRef.getServiceDispatcher.call(loadedApk, connection, context, h, flags);
            return iServiceConnection;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ServiceConnectionStubProxy unregister(IServiceConnection connection) {
        if (connection == null) {
            return null;
        }
        // Removal shares the cache lock with wrap; a connection that was never wrapped yields
        // null.
        synchronized (proxyCache) {
            return proxyCache.remove(connection.asBinder());
        }
    }

    public static ServiceConnectionStubProxy wrap(IServiceConnection connection) {
        // A connection that is already a wrapper is returned as it is and never wrapped a second
        // time.
        if (connection instanceof ServiceConnectionStubProxy) {
            return (ServiceConnectionStubProxy) connection;
        }
        IBinder binder = connection.asBinder();
        synchronized (proxyCache) {
            ServiceConnectionStubProxy proxy = proxyCache.get(binder);
            // The first wrap of a binder creates and stores the wrapper, and later wraps get that
            // same instance until unregister removes it.
            if (proxy == null) {
                proxy = new ServiceConnectionStubProxy(connection);
                proxyCache.put(binder, proxy);
            }
            return proxy;
        }
    }
}
