/*
 * Declares a binder interface whose only operation is asBinder, together with a Stub and Proxy
 * pair. AppCallHostStub registers itself under DESCRIPTOR and answers only the
 * interface-descriptor transaction, passing every other code to Binder. asInterface returns the
 * local object when the binder lives in this process and otherwise wraps it in AppCallHostProxy.
 * AppCallHostNull is an implementation with no binder.
 */
package com.velvidex.raybox.utils.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppCallHost extends IInterface {
    /**
     * Both ends of the binder must use the same descriptor string, which here names IRxAppCallHost
     * rather than AppCallHost.
     */
    public static final String DESCRIPTOR = "com.velvidex.raybox.utils.bridge.IRxAppCallHost";


    static class AppCallHostNull implements AppCallHost {

        @Override
        public IBinder asBinder() {
            return null;
        }


    }

    abstract static class AppCallHostStub extends Binder implements AppCallHost {

        public AppCallHostStub() {
            // Attaching the interface lets queryLocalInterface return this object to callers in
            // the same process, so no proxy is made.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.velvidex.raybox.utils.bridge.IRxAppCallHost
         * interface, generating a proxy if needed.
         */
        public static AppCallHost asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AppCallHost))) {
                return ((AppCallHost) iin);
            }
            // A binder from another process is wrapped in a proxy that only holds the remote
            // reference.
            return new AppCallHostProxy(obj);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

            }
            // All other transaction codes fall back to Binder's default handling, because the
            // interface declares no calls of its own.
            return super.onTransact(code, data, reply, flags);
        }

        public static class AppCallHostProxy implements AppCallHost {
            public IBinder remote;

            public AppCallHostProxy(IBinder remote) {

                this.remote = remote;
            }


            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }

}
