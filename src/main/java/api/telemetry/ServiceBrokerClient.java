/*
 * Connects to an Android service through Context.bindService, addressing either an explicit
 * ComponentName or a package plus action, and reports outcomes to a ConnectionListener and a
 * ConnectionFailureListener. The OoOoo override starts the bind and disconnect unbinds. The
 * ServiceConnection callbacks post their state changes to the handler, so binding and binder are
 * only written on the handler's thread. Methods that read or change that state call
 * checkOnHandlerThread first. Most other interface overrides return fixed values: false, null,
 * zero, empty Feature arrays, an empty scope set or a blank Intent.
 */
package api.telemetry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

import app.clientsettings.Checks;
import app.clientsettings.ConnectionManager;

import handlers.BaseHandler;

import app.meta.ApiMarker;

@ApiMarker
public final class ServiceBrokerClient implements OOOOO0O_2.OOooOOoOOooO_2, ServiceConnection {
    public static final String TAG = "OOOoo0OO0";
    /**
     * True from a successful bindService call until onServiceConnected, onServiceDisconnected,
     * disconnect or a SecurityException clears it.
     */
    public boolean binding;
    /**
     * Last reason passed to OO0OoO; oOoOo reads it back, and disconnect does not clear it.
     */
    @Nullable
    public String disconnectReason;

    @Nullable
    public final String action;

    @Nullable
    public String accountName;
    /**
     * Non-null only after onServiceConnected's posted work has run; isConnected is defined as this
     * field being non-null.
     */
    @Nullable
    public IBinder binder;
    public final ConnectionListener connectionCallbacks;
    public final ConnectionFailureListener connectionFailedListener;
    public final Context context;

    @Nullable
    public final ComponentName componentName;
    public final Handler handler;

    @Nullable
    public final String packageName;

    /**
     * Component mode: delegates with a null package and action, which the main constructor accepts
     * as long as the component is non-null.
     */
    @ApiMarker
    public ServiceBrokerClient(@NonNull Context context, @NonNull Looper looper, @NonNull ComponentName componentName, @NonNull ConnectionListener connectionCallbacks, @NonNull ConnectionFailureListener connectionFailedListener) {
        this(context, looper, null, null, componentName, connectionCallbacks, connectionFailedListener);
    }

    /**
     * Compares the calling thread with the thread of the handler's looper; from any other thread,
     * including the main thread when the looper runs elsewhere, it throws IllegalStateException.
     */
    @WorkerThread
    public final void checkOnHandlerThread() {
        if (Thread.currentThread() != this.handler.getLooper().getThread()) {
            throw new IllegalStateException("This method should only run on the NonGmsServiceBrokerClient's handler thread.");
        }
    }

    public final void setAccountName(@Nullable String str) {
        this.accountName = str;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final boolean o00O0() {
        return false;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @Nullable
    public final IBinder o0oo0OO00o0o() {
        return null;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final boolean oOO0oo0() {
        return false;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final void dump(@NonNull String str, @Nullable FileDescriptor fileDescriptor, @NonNull PrintWriter printWriter, @Nullable String[] strArr) {
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @NonNull
    public final Feature[] OOoo00O() {
        return new Feature[0];
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @NonNull
    public final Feature[] oOOOO0() {
        return new Feature[0];
    }

    /**
     * Stores the reason before unbinding so that oOoOo can report it afterwards; like disconnect,
     * it must run on the handler thread.
     */
    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @WorkerThread
    public final void OO0OoO(@NonNull String str) {
        checkOnHandlerThread();
        this.disconnectReason = str;
        disconnect();
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final boolean OO0oOoO0() {
        return false;
    }

    /**
     * Returns the raw binder, or null while unbound or still binding; the thread check keeps the
     * read on the same thread as the posted writes.
     */
    @WorkerThread
    @Nullable
    @ApiMarker
    public IBinder getBinder() {
        checkOnHandlerThread();
        return this.binder;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @NonNull
    public final Set<Scope> OOOo00O0oo() {
        return Collections.EMPTY_SET;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final int OoOOO0oO0o() {
        return 0;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final boolean O00O0o0o0OO0() {
        return false;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @WorkerThread
    public final boolean OOooOOoOOooO() {
        checkOnHandlerThread();
        return this.binding;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @NonNull
    public final Intent ooOOOoOOO() {
        return new Intent();
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @Nullable
    public final String oOoOo() {
        return this.disconnectReason;
    }

    /**
     * Prefers packageName and falls back to the component's package. With only a component such as
     * com.example/.Svc and a null package, it returns com.example.
     */
    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @NonNull
    public final String oo0oOO0Oo() {
        String str = this.packageName;
        if (str != null) {
            return str;
        }
        Checks.checkNotNull(this.componentName);
        return this.componentName.getPackageName();
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not registered, for
     * example after a failed bindService or a second disconnect; ignoring it lets disconnect run
     * in any state and still reset binding and binder.
     */
    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @WorkerThread
    public final void disconnect() {
        checkOnHandlerThread();
        String.valueOf(this.binder);
        try {
            this.context.unbindService(this);
        } catch (IllegalArgumentException unused) {
        }
        this.binding = false;
        this.binder = null;
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @WorkerThread
    public final boolean isConnected() {
        checkOnHandlerThread();
        return this.binder != null;
    }

    /**
     * Order matters: an existing connection is torn down first through OO0OoO, which records the
     * reason text, so the rebind starts from a reset state; exceptions from that teardown are
     * ignored.
     */
    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    @WorkerThread
    public final void OoOoo(@NonNull com.google.android.gms.common.internal.OOOOO0O_2.o00O0_2 callbacks) {
        checkOnHandlerThread();
        String.valueOf(this.binder);
        if (isConnected()) {
            try {
                OO0OoO("connect() called when already connected");
            } catch (Exception unused) {
            }
        }
        boolean bindService;
        try {
            // Builds the Intent from the component when present, otherwise from package and
            // action, matching the mode chosen at construction.
            Intent intent = new Intent();
            ComponentName componentName = this.componentName;
            if (componentName != null) {
                intent.setComponent(componentName);
            } else {
                intent.setPackage(this.packageName).setAction(this.action);
            }
            bindService = this.context.bindService(intent, this, ConnectionManager.getVersionCode());
            this.binding = bindService;
        } catch (SecurityException e) {
            this.binding = false;
            this.binder = null;
            throw e;
        }
        // bindService returned false, so no ServiceConnection callback will follow; the failure
        // listener is notified with a ConnectionResult instead.
        if (!bindService) {
            this.binder = null;
            this.connectionFailedListener.onFailure(new ConnectionResult(16));
        }
        String.valueOf(this.binder);
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final void OoO00OOO0(@NonNull com.google.android.gms.common.internal.OOOOO0O_2.OO0OoO_2 callbacks) {
    }

    @Override // com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2
    public final void O0ooOOoo0(@Nullable IAccountAccessor iAccountAccessor, @Nullable Set<Scope> set) {
    }

    /**
     * The system calls this on the main thread, so the work is posted and binder and binding
     * change only on the handler thread; connectionCallbacks receives an empty Bundle.
     */
    @Override // android.content.ServiceConnection
    public final void onServiceConnected(@NonNull ComponentName componentName, @NonNull IBinder iBinder) {
        this.handler.post(() -> {
            this.binding = false;
            this.binder = iBinder;
            String.valueOf(iBinder);
            Bundle bundle = new Bundle();
            this.connectionCallbacks.onConnected(bundle);
        });
    }

    /**
     * Posts the reset so it runs on the handler thread, then passes 1 to onConnectionSuspended; a
     * later onServiceConnected can set binder again.
     */
    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(@NonNull ComponentName componentName) {
        this.handler.post(() -> {
            this.binding = false;
            this.binder = null;
            this.connectionCallbacks.onConnectionSuspended(1);
        });
    }

    /**
     * Accepts exactly one addressing mode. Traced: (pkg, action, null) gives package mode; (null,
     * null, comp) gives component mode; (pkg, action, comp) and (pkg, null, null) reach the
     * AssertionError. If one string is null and a component is given, component mode is used and
     * the other string is still kept.
     */
    public ServiceBrokerClient(Context context, Looper looper, @Nullable String str, @Nullable String str2, @Nullable ComponentName componentName, ConnectionListener connectionListener, ConnectionFailureListener connectionFailureListener) {
        this.binding = false;
        this.disconnectReason = null;
        this.context = context;
        this.handler = new BaseHandler(looper);
        this.connectionCallbacks = connectionListener;
        this.connectionFailedListener = connectionFailureListener;
        if (str != null && str2 != null) {
            if (componentName == null) {
                componentName = null;
                this.packageName = str;
                this.action = str2;
                this.componentName = componentName;
                return;
            }
        } else if (componentName != null) {
            this.packageName = str;
            this.action = str2;
            this.componentName = componentName;
            return;
        }
        throw new AssertionError("Must specify either package or component, but not both");
    }

    /**
     * Package mode: both strings must be non-null, or the main constructor throws AssertionError.
     */
    @ApiMarker
    public ServiceBrokerClient(@NonNull Context context, @NonNull Looper looper, @NonNull String str, @NonNull String str2, @NonNull ConnectionListener connectionListener, @NonNull ConnectionFailureListener connectionFailureListener) {
        this(context, looper, str, str2, null, connectionListener, connectionFailureListener);
    }
}
