package com.velvidex.raybox;

import android.database.IContentObserver;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The sandbox content-observer service ("content"): ContentManager serves it, ContentManager2 calls
 * it.
 */
public interface RxContentManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxContentManager";

    void registerObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) throws RemoteException;

    void notifyChange(Uri uri, IContentObserver observer, boolean notifyForDescendants, boolean syncToNetwork, int userId) throws RemoteException;

    void unregisterObserver(IContentObserver observer) throws RemoteException;

    abstract class RxContentManagerStub extends BinderStub implements RxContentManager {
        public RxContentManagerStub() {
            super(DESCRIPTOR, RxContentManager.class);
        }

        public static RxContentManager asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, RxContentManager.class);
        }
    }
}
