package com.velvidex.raybox;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.client.reflection.android.os.ServiceManagerRef;

import java.util.Map;

/**
 * A hook on a system service reached through ServiceManager: the service's interface (asInterface
 * of its binder, or the given one) is wrapped in the hooked proxy, and afterHook puts a binder that
 * answers with that proxy (ServiceBinderProxy) into ServiceManager's cache under serviceName.
 */
public abstract class BinderServiceHook extends HookManager<IInterface> {
    public String serviceName;
    public IBinder baseBinder;
    public IBinder proxyBinder;

    public BinderServiceHook(String serviceName, StaticMethodInvoker<IInterface> asInterface) {
        this.serviceName = serviceName;
        IBinder binder = ServiceManagerRef.getService == null ? null : ServiceManagerRef.getService.call(serviceName);
        baseBinder = binder;
        if (binder != null && asInterface != null) {
            setHookedObject(asInterface.call(binder));
        }
    }

    public BinderServiceHook(String serviceName, IInterface service) {
        this.serviceName = serviceName;
        setHookedObject(service);
        if (service != null) {
            baseBinder = service.asBinder();
        }
    }

    public BinderServiceHook(IInterface service) {
        this(null, service);
    }

    /**
     * The hooks of this service; the annotated and overridden loaders add more.
     */
    public void addHooks() {
    }

    public void release() {
    }

    @Override
    public void buildHooks() {
        addHooks();
    }

    public void addMethodHook(HookParamHelper hook) {
        addHook(hook);
    }

    public void addMethodProxy(HookParamHelper hook) {
        addHook(hook);
    }

    public IInterface getProxyInterface() {
        return getHookedProxy();
    }

    public IInterface getServiceImpl() {
        return hookedObject;
    }

    /**
     * The service exists and ServiceManager does not hand out the hooked binder yet.
     */
    @Override
    public boolean isServiceAvailable() {
        if (serviceName == null || baseBinder == null || ServiceManagerRef.getService == null) {
            return false;
        }
        IBinder current = ServiceManagerRef.getService.call(serviceName);
        return current != null && current != proxyBinder;
    }

    @Override
    public void afterHook() {
        if (serviceName == null || getHookedProxy() == null || ServiceManagerRef.sCache == null) {
            return;
        }
        Map<String, IBinder> cache = ServiceManagerRef.sCache.get();
        if (cache != null) {
            proxyBinder = new ServiceBinderProxy(serviceName, getHookedProxy());
            cache.put(serviceName, proxyBinder);
        }
    }
}
