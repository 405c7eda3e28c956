/*
 * Process-wide entry point for binding to and unbinding from services, identified by a ServiceKey.
 * In every overload except bindPackageService, the key carries the fixed value from
 * getVersionCode. The public overloads only build a key and delegate to the abstract bindImpl and
 * unbindImpl. The static state (the lazily created ConnectionManagerImpl singleton, the default
 * executor, the shared HandlerThread and the initialized flag) is changed only under lock. Call
 * order matters: markInitialized decides whether the singleton runs on the shared handler thread's
 * looper or on the main looper.
 */
package app.clientsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.concurrent.Executor;

import app.meta.ApiMarker;

@ApiMarker
public abstract class ConnectionManager {
    public static final Object lock = new Object();

    @Nullable
    public static Executor defaultExecutor;
    @Nullable
    public static ConnectionManagerImpl instance;

    @Nullable
    @VisibleForTesting
    public static HandlerThread handlerThread;

    /**
     * Once set to true, this flag is never reset to false anywhere here.
     */
    public static boolean initialized;

    @ApiMarker
    public boolean bindService(@NonNull ComponentName componentName, @NonNull ServiceConnection conn, @NonNull String id) {
        return bindImpl(new ServiceKey(componentName, getVersionCode()), conn, id, null);
    }

    @ApiMarker
    public void unbindService(@NonNull ComponentName componentName, @NonNull ServiceConnection conn, @NonNull String id) {
        unbindImpl(new ServiceKey(componentName, getVersionCode()), conn, id);
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    public boolean bindService(@NonNull String serviceClass, @NonNull ServiceConnection conn, @NonNull String id) {
        return bindImpl(new ServiceKey(serviceClass, getVersionCode(), false), conn, id, null);
    }

    @NonNull
    @ApiMarker
    public static ConnectionManager getInstance(@NonNull Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The singleton keeps the application context rather than the caller's context. If
                // markInitialized ran earlier, the instance starts on the handler thread looper;
                // otherwise it starts on the main looper.
                instance = new ConnectionManagerImpl(context.getApplicationContext(), initialized ? getHandlerThread().getLooper() : context.getMainLooper(), defaultExecutor);
            }
        }
        return instance;
    }

    @ApiMarker
    public static void setDefaultExecutor(@Nullable Executor executor) {
        synchronized (lock) {
            ConnectionManagerImpl connectionManagerImpl = instance;
            if (connectionManagerImpl != null) {
                // The executor is also pushed into an existing instance, because the constructor
                // reads defaultExecutor only at creation time.
                connectionManagerImpl.setExecutor(executor);
            }
            defaultExecutor = executor;
        }
    }

    @ApiMarker
    public static int getVersionCode() {
        return 4225;
    }

    @ApiMarker
    public static void markInitialized() {
        synchronized (lock) {
            ConnectionManagerImpl connectionManagerImpl = instance;
            // An existing instance is moved to the handler thread looper only on the first call;
            // later calls find initialized already true and skip this step.
            if (connectionManagerImpl != null && !initialized) {
                connectionManagerImpl.initialize(getHandlerThread().getLooper());
            }
            initialized = true;
        }
    }

    @ApiMarker
    public boolean bindService(@NonNull ComponentName componentName, @NonNull ServiceConnection conn, @NonNull String id, @Nullable Executor executor) {
        return bindImpl(new ServiceKey(componentName, getVersionCode()), conn, id, executor);
    }

    @ApiMarker
    public void unbindService(@NonNull String serviceClass, @NonNull ServiceConnection conn, @NonNull String id) {
        unbindImpl(new ServiceKey(serviceClass, getVersionCode(), false), conn, id);
    }

    public abstract boolean bindImpl(ServiceKey key, ServiceConnection conn, String id, @Nullable Executor executor);

    public abstract void unbindImpl(ServiceKey key, ServiceConnection conn, String id);

    @NonNull
    @ApiMarker
    public static HandlerThread getHandlerThread() {
        synchronized (lock) {
            if (handlerThread == null) {
                // The thread is started before it is returned, so callers can ask it for its
                // looper straight away.
                handlerThread = new HandlerThread("GoogleApiHandler", 9);
                handlerThread.start();
                return handlerThread;
            }
            return handlerThread;
        }
    }

    @NonNull
    @ApiMarker
    public static HandlerThread getHandlerThreadWithPriority(int i) {
        synchronized (lock) {
            // The priority takes effect only if this call creates the thread; a thread that
            // already exists is returned unchanged, whichever method made it.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("GoogleApiHandler", i);
                handlerThread.start();
                return handlerThread;
            }
            return handlerThread;
        }
    }

    /**
     * Binds, keyed by class, package, bind flags and flag.
     */
    public final void bindPackageService(@NonNull String serviceClass, @NonNull String pkgName, int i, @NonNull ServiceConnection conn, @NonNull String id, boolean z) {
        // The boolean from bindImpl is discarded, and unlike the other overloads this key carries
        // no version code.
        bindImpl(new ServiceKey(serviceClass, pkgName, i, z), conn, id, null);
    }
}
