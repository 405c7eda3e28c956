/*
 * Exposes the sandbox's internal service registry through a content provider that does no data
 * work. Setup starts a keep-alive service, fills ServiceBinderCache with a fixed set of named
 * binders, then initializes those services in order and starts the bootstrap step. Both onCreate
 * and every call() run the same guarded initialize, so whichever comes first does the setup.
 * Clients then get ServiceBinderStub from call("@") and look up or add binders by name in the
 * shared static cache.
 */
package com.velvidex.raybox.core.server;

import zip.ZipStreamReader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.velvidex.raybox.AppManager;
import com.velvidex.raybox.AccountManager;
import com.velvidex.raybox.ActivityManager2;
import com.velvidex.raybox.BootstrapManager;
import com.velvidex.raybox.ContentManager;
import com.velvidex.raybox.DeviceConfigManager;
import com.velvidex.raybox.FileManager;
import com.velvidex.raybox.NotificationService;
import com.velvidex.raybox.PackageManagerService;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxUserManager;
import com.velvidex.raybox.SandboxServiceManager;
import com.velvidex.raybox.ServiceBinderCache;
import com.velvidex.raybox.StoragePaths;
import com.velvidex.raybox.NotificationChannels;
import com.velvidex.raybox.core.client.safe.RxUndeadService;

public class RxServiceManagerService extends ContentProvider {
    /**
     * Each provider instance has its own stub, but the stub keeps no state: every lookup and
     * addition goes to the static ServiceBinderCache.
     */
    public final ServiceBinderStub serviceBinder = new ServiceBinderStub();
    /**
     * Static, so it is shared by every provider instance in the process. Volatile, so other
     * threads see it once it is set.
     */
    public static volatile boolean initialized = false;
    public static class ServiceBinderStub extends IRxServiceManager.Stub {

        public ServiceBinderStub() {

        }

        @Override
        public IBinder getService(String name) throws RemoteException {
            return ServiceBinderCache.getBinder(name);
        }

        @Override
        public void addService(String name, IBinder service) throws RemoteException {
            ServiceBinderCache.addBinder(name, service);
        }
    }

    /**
     * Creates both notification channels before starting the service. When the settings show a
     * notification, the service is started as a foreground service. A failure to start is printed
     * and swallowed, so initialize carries on. With a null context nothing happens.
     */
    public final void startUndeadServices() {
        Context context = getContext();
        if (context != null) {
            NotificationChannels.createChannel(context, NotificationChannels.channelId, "daemon");
            NotificationChannels.createChannel(context,
                    NotificationChannels.channelName, "default");
            try {
                if (RayboxCore.getInstance().getSettings().isShowNotification()) {
                    context.startForegroundService(new Intent(context, RxUndeadService.class));
                } else {
                    context.startService(new Intent(context, RxUndeadService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreate() {
        return initialize();
    }

    /**
     * Returns true only on the call that finishes setup, and false on every later call. It also
     * returns false when the core is not ready. In that case the keep-alive service has still been
     * started, and the next call runs the whole sequence again.
     */
    public final synchronized boolean initialize() {
        if (initialized) {
            return false;
        }
        startUndeadServices();

        if (!RayboxCore.getInstance().isInitialized()) {
            return false;
        }

        ZipStreamReader.init(getContext());

        // These names are the keys that getService resolves; "chromium" is looked up the same way.
        ServiceBinderCache.addBinder("file", FileManager.get());
        ServiceBinderCache.addBinder("package", PackageManagerService.getInstance());
        ServiceBinderCache.addBinder("app", AppManager.get());
        ServiceBinderCache.addBinder("activity", ActivityManager2.get());
        ServiceBinderCache.addBinder("job", RxJobSchedulerService.get());
        ServiceBinderCache.addBinder("notification", NotificationService.getInstance());
        ServiceBinderCache.addBinder("user", RxUserManager.getInstance());
        ServiceBinderCache.addBinder("account", AccountManager.get());
        ServiceBinderCache.addBinder("content", ContentManager.get());
        ServiceBinderCache.addBinder("device", DeviceConfigManager.get());

        ServiceBinderCache.addBinder("chromium", SandboxServiceManager.getInstance());


        StoragePaths.prepareDirectories();
        // The package manager is initialized before the user manager attaches, because attach
        // takes that instance for both of its service arguments.
        PackageManagerService.INSTANCE_HOLDER.getValue().initialize();
        RxUserManager.FACTORY.getValue().attach(getContext(),
                PackageManagerService.INSTANCE_HOLDER.getValue(),
                PackageManagerService.INSTANCE_HOLDER.getValue());
        // The call only forces the holder to create its instance; the result is discarded.
        ActivityManager2.INSTANCE_HOLDER.getValue().getClass();
        
        AppManager.INSTANCE_HOLDER.getValue().init();
        NotificationService.instanceHolder.getValue().attachContext(getContext());
        AccountManager.INSTANCE_HOLDER.getValue().init();
        ContentManager.INSTANCE_HOLDER.getValue().init();
        // Bootstrap runs last, after every service is registered and initialized.
        BootstrapManager.get().start();

        // Set only after every step succeeds. If a step throws, the flag stays false, so the next
        // call repeats registration and setup from the start.
        initialized = true;

        return true;
    }

    /**
     * Query, insert, update, delete and getType do nothing; the provider is reached only through
     * call.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // The "@" method hands out the service manager binder to clients.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Runs first so that a client call can complete setup even if onCreate returned false
        // earlier.
        initialize();
        if (method.equals("@")) {
            Bundle bundle = new Bundle();
            // Clients must read the binder back under this exact key.
            bundle.putBinder("_RX_|_SERVICE_INTERNAL_", serviceBinder);
            return bundle;
        }
        return null;
    }
}
