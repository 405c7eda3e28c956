/*
 * Client for a service in a separate extension package, reached over a content provider call.
 * getService checks the cached binder and, when it is no longer alive, reconnects under a class
 * lock. The reconnect looks up the package, asks the provider for the binder up to five times, and
 * if that fails launches the extension's activity and asks again. Each wrapper method goes through
 * getService and returns a fixed fallback when no service is reachable or the call throws
 * RemoteException.
 */
package com.velvidex.raybox;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

/**
 * Client for the extension's RxExtManager service.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class RxExtManager2 {
    public static final String SERVICE_NAME = "RxExtManagerService";

    // Creates the single instance on first use. getInstance returns it.
    public static final Lazy<RxExtManager2> FACTORY = new Lazy<RxExtManager2>() {
        @Override
        public RxExtManager2 create() {
            return new RxExtManager2();
        }
    };

    /**
     * Cached service connection
     */
    public RxExtManager service;

    // Wraps an empty bundle under "finishCallback" and calls the provider's "checkPermission"
    // method with wake-up. The provider's reply is discarded.
    public static void requestPermissionCheck() {
        Bundle bundle = new Bundle();
        Bundle wrapper = new Bundle();
        wrapper.putBundle("finishCallback", bundle);
        ProviderCallHelper.callProviderWithWakeUp(ProxyComponentNames.getProviderProxyExtName(), "checkPermission", "", wrapper, true);
    }

    public static RxExtManager2 getInstance() {
        return FACTORY.getValue();
    }

    /**
     * Connect to the main service
     *
     * @return Whether the connection was successful
     */
    public boolean isServiceAvailable() {
        // Returns false before any connection attempt when the extension package is missing.
        if (!isPackageInstalled()) {
            return false;
        }
        return getService() != null;
    }

    /**
     * Returns the service's version, or -1 if the service is unavailable.
     */
    public int getServiceVersion() {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                return realService.getVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends the bundle to the service five times, 200 ms apart.
     */
    public Boolean sendBundleRetry(Bundle args) {
        // The sleep comes before each send, so the first send happens after 200 ms and the loop
        // takes at least one second. The result is always true, even when every attempt found no
        // service or failed.
        for (int i = 0; i < 5; i++) {
            SystemClock.sleep(200);
            try {
                RxExtManager realService = getService();
                if (realService != null) {
                    realService.dispatchBundle(args);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Get the running tasks
     */
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                return realService.getRunningTasks(maxNum);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // An empty list instead of null, so callers can iterate the result without a null check.
        return Collections.emptyList();
    }

    /**
     * Get the recent tasks
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                return realService.getRecentTasks(maxNum, flags);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Gets the running processes
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                return realService.getRunningAppProcesses();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Asks the service to stop the given processes.
     *
     * @param pid Process IDs
     */
    public void sendIntArray(int[] pid) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                // Nothing reports success or failure to the caller. A RemoteException is only
                // printed.
                realService.stopProcesses(pid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isServiceRunning() {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                // Reports the service's own enabled flag, not just whether a connection exists. It
                // is false when the service can't be reached.
                return realService.isEnabled();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the user id for the given name.
     *
     * @return 0 if the service is unavailable
     */
    public int getServiceIntValue(String name) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                return realService.getPackageUserId(name);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Launches the extension's activity so its service can start.
     */
    public void startServiceActivity() {
        // Does nothing when no activity resolves. The activity is started from the core context.
        Intent intent = buildServiceIntent();
        if (intent != null) {
            RayboxCore core = RayboxCore.getInstance();
            Context context = core.getContext();
            context.startActivity(intent);
        }
    }


    // Asks the host package manager for activities in the extension package that answer the launch
    // action, and uses the first match. The copy is made explicit with that match's class and gets
    // its flags replaced by one fixed value. Returns null when nothing matches.
    public final Intent buildServiceIntent() {
        Intent intent = new Intent(ProxyComponentNames.LAUNCH_EXT_ACTION);
        intent.setPackage(ProxyNames.enabledName);
        List<ResolveInfo> resolveInfoList = RayboxCore.getInstance().getHostPackageManagerRecord().queryIntentActivities(intent, 0);
        if (resolveInfoList.size() > 0) {
            Intent intent1 = new Intent(intent);
            intent1.setFlags(0x10010000);
            intent1.setClassName(resolveInfoList.get(0).activityInfo.packageName,
                    resolveInfoList.get(0).activityInfo.name);
            return intent1;
        }
        return null;
    }


    /**
     * @return Whether the package is installed
     */
    public boolean isPackageInstalled() {
        try {
            PackageManagerCompat rx = RayboxCore.getInstance().getHostPackageManagerRecord();
            // Only the lookup's exception matters here. The returned package info is ignored.
            rx.getPackageInfo(ProxyNames.enabledName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException error) {
            return false;
        }
    }

    // Gives null at once when the package is missing. On a failed first fetch it starts the
    // extension activity and fetches once more, so a missing service can cost about two seconds of
    // retries.
    public final RxExtManager connectService() {
        if (isPackageInstalled()) {
            RxExtManager impl = fetchServiceBinder();
            if (impl == null) {
                startServiceActivity();
                impl = fetchServiceBinder();
            }
            return impl;
        }
        return null;
    }

    /**
     * Returns the cached service, reconnecting when it is no longer alive.
     */
    public RxExtManager getService() {
        // Only rebuilds when the cached binder is not alive. The lock serialises reconnect
        // attempts, and the result, possibly null, replaces the cache.
        if (!BinderProxyFactory.isBinderAlive(service)) {
            synchronized (RxExtManager2.class) {
                RxExtManager impl = connectService();
                service = impl;
            }
        }
        return service;
    }

    /**
     * Gets the service binder
     *
     * @return Service binder
     */
    public final RxExtManager fetchServiceBinder() {
        // Calls the provider's "@" method with wake-up, up to five times. The first non-null reply
        // ends the loop, and the binder is read from the reply under its key. The loop sleeps 200
        // ms after each null reply, so it gives up after about one second.
        for (int i = 0; i < 5; i++) {
            String authority = ProxyComponentNames.getProviderProxyExtName();
            Bundle response = ProviderCallHelper.callProviderWithWakeUp(authority, "@", "", new Bundle(), true);
            if (response != null) {
                IBinder binder = response.getBinder("_RX_|_SERVICE_INTERNAL_");
                return RxExtManager.RxExtManagerStub.asInterface(binder);
            }
            SystemClock.sleep(200);
        }
        return null;
    }

    /**
     * @param pid         Process ID
     * @param processName Process name
     */
    public void sendIntArrayWithName(int[] pid, String processName) {
        try {
            RxExtManager service = getService();
            if (service != null) {
                // Passes both the pid array and the process name to the service's killProcesses.
                // Failures are only printed.
                service.killProcesses(pid, processName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param name Name of the option
     */
    public void setServiceString(String name, String option) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                // Forwards the name and option string to setPackageOption, with no result
                // returned.
                realService.setPackageOption(name, option);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return The status code
     */
    public int getStatusCode(String args) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                // Returns the service's package uid for the given string, and -1 when it can't be
                // reached.
                return realService.getPackageUid(args);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Fetches the service's bundle for the given package and user.
     *
     * @return The bundle, or null on failure
     */
    public Bundle fetchBundle(String packageName, int userId) {
        try {
            RxExtManager realService = getService();
            if (realService != null) {
                // Asks the service for the package extras of this package and user.
                return realService.getPackageExtras(packageName, userId);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
