package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velvidex.raybox.client.reflection.android.os.ServiceManagerRef;

import java.io.FileDescriptor;

/**
 * Stands for a system service's binder in ServiceManager's cache: local interface queries get the
 * hooked interface, transactions go to the real service binder (looked up by name when built).
 */
public class BinderProxyBase extends Binder {
    public final String name;
    public final IInterface proxyInterface;
    public final IBinder base;

    public BinderProxyBase(String name, IInterface proxyInterface) {
        this.name = name;
        this.proxyInterface = proxyInterface;
        this.base = ServiceManagerRef.getService == null ? null : ServiceManagerRef.getService.call(name);
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return proxyInterface;
    }

    @Override
    public String getInterfaceDescriptor() {
        try {
            return base == null ? null : base.getInterfaceDescriptor();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return base != null && base.transact(code, data, reply, flags);
    }

    @Override
    public boolean isBinderAlive() {
        return base != null && base.isBinderAlive();
    }

    @Override
    public boolean pingBinder() {
        return base != null && base.pingBinder();
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
        try {
            if (base != null) {
                base.dump(fd, args);
            }
        } catch (RemoteException ignored) {
        }
    }
}
