/*
 * Wraps an existing binder so that every binder call is forwarded to it, while local-interface
 * lookups return a separately supplied interface object instead. The extension getter and setter
 * reach the wrapped binder through FieldAccessor by method name rather than through direct calls.
 * The descriptor given at construction is only stored and handed back by getDescriptor.
 */
package com.velvidex.raybox.client.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velvidex.raybox.FieldAccessor;

import java.io.FileDescriptor;

public class IBinderProxy implements IBinder {
    /**
     * Receives every IBinder call made on this wrapper except queryLocalInterface.
     */
    public IBinder delegateBinder;
    /**
     * Returned by queryLocalInterface for every descriptor, so an asInterface-style lookup on this
     * binder yields this object rather than a new remote proxy over the delegate.
     */
    public IInterface localInterface;
    /**
     * Not consulted by queryLocalInterface; it is only read back through getDescriptor.
     */
    public String descriptor;

    public IBinderProxy(IBinder delegateBinder, IInterface localInterface, String descriptor) {
        this.delegateBinder = delegateBinder;
        this.localInterface = localInterface;
        this.descriptor = descriptor;
    }

    public IBinder getDelegateBinder() {
        return delegateBinder;
    }

    public IInterface getLocalInterface() {
        return localInterface;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        delegateBinder.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        delegateBinder.dumpAsync(fd, args);
    }

    // Forwarded to the wrapped binder by reflection.
    @Override
    public IBinder getExtension() {
        // The reflective call's value field is cast to IBinder, so a null result passes through as
        // null.
        return (IBinder) new FieldAccessor(delegateBinder).invokeMethodByName("getExtension").value;
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return delegateBinder.getInterfaceDescriptor();
    }

    @Override
    public boolean isBinderAlive() {
        return delegateBinder.isBinderAlive();
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        delegateBinder.linkToDeath(recipient, flags);
    }

    public String getDescriptor(){
        return descriptor;
    }

    @Override
    public boolean pingBinder() {
        return delegateBinder.pingBinder();
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // The requested descriptor is not compared with the stored one, so any descriptor,
        // including null, gets the same localInterface.
        return localInterface;
    }

    // Forwarded to the wrapped binder by reflection.
    public void setExtension(IBinder extension) {
        new FieldAccessor(delegateBinder).invokeMethodByName("setExtension", extension);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Data and reply parcels are passed through unchanged, so the reply is filled by the
        // delegate.
        return delegateBinder.transact(code, data, reply, flags);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return delegateBinder.unlinkToDeath(recipient, flags);
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                             android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) throws RemoteException {
        delegateBinder.shellCommand(in, out, err, args, shellCallback, resultReceiver);
    }
}
