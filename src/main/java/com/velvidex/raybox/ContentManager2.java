/*
 * Client-side access to the content observer service that RxServiceManager registers under the
 * name "content". A single instance, created lazily through FACTORY, caches the service interface.
 * Each call gets it through getService, which looks it up again whenever BinderProxyFactory says
 * the cached one is no longer valid. Register, unregister and notify return quietly when no
 * service is found, and they print and swallow RemoteException, so callers never learn that a call
 * failed.
 */
package com.velvidex.raybox;

import android.database.IContentObserver;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

public class ContentManager2 {
    public static final String KEY = "O00o0o0O";
    /**
     * Lazy holder: getInstance returns the object that create() builds on first use, and the same
     * object after that.
     */
    public static Lazy<ContentManager2> FACTORY = new Lazy<ContentManager2>() {
        @Override
        public ContentManager2 create() {
            return new ContentManager2();
        }
    };
    public RxContentManager cachedService;

    public static ContentManager2 getInstance() {
        return FACTORY.getValue();
    }

    public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver contentObserver, int userId) {
        try {
            RxContentManager service = getService();
            if (service == null) {
                return;
            }
            service.registerObserver(uri, notifyForDescendants, contentObserver, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public RxContentManager getService() {
        // The validity check runs outside the lock, so two threads can both see a stale proxy and
        // each do a lookup; each stores its own result into cachedService.
        if (!BinderProxyFactory.isValid(cachedService)) {
            synchronized (ContentManager2.class) {
                RxContentManager service = lookupService();
                cachedService = service == null ? null : service;
            }
        }
        return cachedService;
    }

    public final RxContentManager lookupService() {
        // Looks up the binder registered as "content" in RxServiceManager and wraps it as an
        // RxContentManager.
        IBinder service = RxServiceManager.getInstance().getService("content");
        return RxContentManager.RxContentManagerStub.asInterface(service);
    }

    public void notifyChange(Uri uri, IContentObserver contentObserver, boolean notifyForDescendants, boolean syncToNetwork, int userId) {
        try {
            RxContentManager service = getService();
            if (service == null) {
                return;
            }
            // Arguments are passed through unchanged; a null service was already handled above by
            // returning without a call.
            service
                    .notifyChange(uri, contentObserver, notifyForDescendants, syncToNetwork, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterContentObserver(IContentObserver contentObserver) {
        try {
            RxContentManager service = getService();
            if (service == null) {
                return;
            }
            service.unregisterObserver(contentObserver);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
