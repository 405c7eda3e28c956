/*
 * Wraps a ServiceConnection so that, when the bound binder is recognised as IBinderProxyService,
 * the delegate receives the component and binder carried inside it instead of the outer ones. Any
 * other binder passes through unchanged with its original name.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Service连接
 */
public class ServiceConnectionProxy implements ServiceConnection {
    public ServiceConnection delegate;

    public ServiceConnectionProxy(ServiceConnection delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IBinderProxyService proxyService = IBinderProxyService.BinderProxyServiceStub.asInterface(service);
        if (proxyService != null) {
            try {
                // If the remote call fails, the error is printed and the delegate is never told
                // that the connection happened.
                delegate.onServiceConnected(proxyService.getComponent(), proxyService.getBinder());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            delegate.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        delegate.onServiceDisconnected(name);
    }
}
