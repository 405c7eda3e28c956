/*
 * Gives client access to named binder services held by a remote service manager. getService tries
 * the local ServiceBinderCache first and otherwise asks the remote manager, which getRemoteManager
 * caches and revalidates on each call. The manager's binder comes from a content provider call
 * whose authority is taken from ProxyComponentNames. createStartServiceIntent and
 * createBindServiceIntent build intents addressed to proxy services chosen by pid.
 */
package com.velvidex.raybox;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.velvidex.raybox.core.server.IRxServiceManager;

public class RxServiceManager {
    public static final String TAG = "o0O0OO00o";


    public static final Lazy<RxServiceManager> INSTANCE = new Lazy<RxServiceManager>() {
        @Override
        public RxServiceManager create() {
            return new RxServiceManager();
        }
    };
    public static final String ACTIVITY_SERVICE = "activity";
    public static final String PACKAGE_SERVICE = "package";
    public static final String USER_SERVICE = "user";
    public static final String APP_SERVICE = "app";
    public static final String DEVICE_SERVICE = "device";
    public static final String NOTIFICATION_SERVICE = "notification";
    public static final String CONTENT_SERVICE = "content";
    public static final String CHROMIUM_SERVICE = "chromium";
    public static final String JOB_SERVICE = "job";
    public static final String FILE_SERVICE = "file";
    public static final String ACCOUNT_SERVICE = "account";
    /**
     * Bundle key under which the provider call returns the service manager binder.
     */
    public static final String INTERNAL_SERVICE_KEY = "_RX_|_SERVICE_INTERNAL_";
    /**
     * Cached proxy; it is replaced whenever getRemoteManager finds it missing, dead or not
     * answering a ping.
     */
    public IRxServiceManager remoteManager;

    public static RxServiceManager getInstance() {
        return INSTANCE.getValue();
    }

    public IBinder getService(String name) {
        try {
            // A binder from the local cache wins; the remote manager is contacted only on a miss.
            IBinder IServiceManager = ServiceBinderCache.getBinder(name);
            if (IServiceManager != null) {
                return IServiceManager;
            }
            return getRemoteManager().getService(name);
        } catch (Throwable e) {
            // Any failure is logged and turns into a null result.
            DebugLog.error(TAG, "error in getService" + Log.getStackTraceString(e));
        }
        return null;
    }


    public void addService(String name, IBinder service) {
        try {
            IRxServiceManager manager = getRemoteManager();
            // getRemoteManager returns null after five failed fetches; in that case the service is
            // dropped with a log line.
            if (manager == null) {
                DebugLog.error(TAG, "error in addService: remote manager unavailable");
                return;
            }
            manager.addService(name, service);
        } catch (RemoteException e) {
            DebugLog.error(TAG, "error in addService" + Log.getStackTraceString(e));
        }
    }

    public final IRxServiceManager getRemoteManager() {


        // Fast path without the lock: the cached proxy is reused while its binder is alive and
        // answers a ping.
        if (remoteManager != null && remoteManager.asBinder().isBinderAlive() && remoteManager.asBinder().pingBinder()) {
            return remoteManager;
        }

        synchronized (RxServiceManager.class) {
            // Up to five fetches run back to back with no delay; after five nulls, both the field
            // and the result are null.
            for (int i = 0; i < 5; i++) {
                remoteManager = fetchRemoteManager();
                if (remoteManager != null) {
                    break;
                } else {
                    DebugLog.error(TAG, "try getIRxServiceManager again: " + i);
                }

            }
            return remoteManager;
        }

    }

    public final IRxServiceManager fetchRemoteManager() {
        IRxServiceManager remoteManager = null;
        // Re-entering the class lock already held by getRemoteManager works because Java monitors
        // are reentrant.
        synchronized (RxServiceManager.class) {
            ContentProviderClient client = null;
            try {
                Uri uri = Uri.parse("content://" + ProxyComponentNames.getFullServiceName());

                // An unstable client is used, so the provider process dying does not kill this
                // process with it.
                client = RayboxCore.getInstance().getContext().getContentResolver().acquireUnstableContentProviderClient(uri);
                IBinder binder = null;
                if (client != null) {
                    // Method "@" with an empty argument returns a bundle holding the manager
                    // binder under INTERNAL_SERVICE_KEY; a null client or bundle leaves the result
                    // null.
                    Bundle bundle = client.call("@", "", new Bundle());
                    if (bundle != null) {
                        binder = bundle.getBinder(INTERNAL_SERVICE_KEY);
                        linkDeathRecipient(binder);
                        remoteManager = IRxServiceManager.Stub.asInterface(binder);
                    }
                }

            } catch (Throwable ex) {
                // Failures are printed and end in a null return, which lets getRemoteManager
                // retry.
                ex.printStackTrace();
            } finally {
                // The client is closed on every path, whether or not the call succeeded.
                if (client != null) {
                    try {
                        client.close();
                    } catch (Exception ignore) {
                    }
                }
            }

        }
        return remoteManager;


    }

    /**
     * link DeathRecipient
     *
     * @param service IBinder
     */

    public final void linkDeathRecipient(final IBinder service) {
        // On death the recipient only unlinks itself; the stale proxy is replaced when
        // getRemoteManager next finds the binder dead.
        IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {

                service.unlinkToDeath(this, 0);

            }
        };
        try {
            service.linkToDeath(recipient, 0);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * The intent that starts a guest service in the proxy service of its process (ServiceProxy$P&lt;pid&gt;
     * of the host or ext package), the guest intent and service riding along.
     */
    public Intent createStartServiceIntent(Intent service, ServiceInfo serviceInfo, int pid, int userId, boolean isExt) {
        Intent proxy = new Intent();
        // The package comes from getServiceName(!isExt) and the class from the proxy name for pid,
        // so the target proxy depends on pid.
        proxy.setClassName(ProxyComponentNames.getServiceName(!isExt), ProxyComponentNames.getServiceProxyName(pid));
        ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
        return new ServiceStateHolder.StartServiceParams(component, serviceInfo, service, userId).writeToIntent(proxy);
    }

    /**
     * The intent that binds a guest service through the proxy service of its process.
     */
    public Intent createBindServiceIntent(Intent service, ServiceInfo serviceInfo, int flags, int pid, int userId, IServiceConnection connection, boolean isExt) {
        Intent proxy = new Intent();
        proxy.setClassName(ProxyComponentNames.getServiceName(!isExt), ProxyComponentNames.getServiceProxyName(pid));
        ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
        ServiceStateHolder.ServiceBindParams params = new ServiceStateHolder.ServiceBindParams(component, serviceInfo, service, flags, userId, connection);
        // pid is set after construction because the constructor does not take it.
        params.pid = pid;
        return params.writeToIntent(proxy);
    }
}
