/*
 * Base class for clients built on a ClientConfig, on top of OOOOO0O_2. Each constructor stores the
 * config and its account, then computes the scope set once. That computation passes the config's
 * required scopes through the overridable o0OoO hook and rejects any scope the hook adds. The
 * stored set is then returned by OoOoooooo0. OOOo00O0oo returns it only when O00O0o0o0OO0 is true.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

import app.availability.GoogleApiAvailability;
import app.clientsettings.Checks;
import client.ClientConfig;
import app.clientsettings.ConnectionManager;
import app.clientsettings.ConnectionState;

import app.meta.ApiMarker;

import api.telemetry.ConnectionFailureListener;
import api.telemetry.ConnectionListener;

@ApiMarker
public abstract class OO000oOoooo_2<T extends IInterface> extends OOOOO0O_2<T> implements com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2, ConnectionState {

    /**
     * Shared by all instances, and volatile so a write on one thread is seen by others without
     * locking.
     */
    @Nullable
    public static volatile Executor OO000ooo0Ooo;
    public final ClientConfig O0OOoO;
    @Nullable
    public final Account Oo0O0;
    /**
     * Set once in each constructor from O00oooO, so it holds only scopes that the config itself
     * listed.
     */
    public final Set ooO0o0;

    /**
     * Handler-based variant: it passes null for both listener slots and omits the package argument
     * that the Looper path supplies.
     */
    @VisibleForTesting
    @ApiMarker
    public OO000oOoooo_2(@NonNull Context context, @NonNull Handler handler, int serviceId, @NonNull ClientConfig settings) {
        super(context, handler, ConnectionManager.getInstance(context), GoogleApiAvailability.getInstance(), serviceId, null, null);
        this.O0OOoO = Checks.checkNotNull(settings);
        this.Oo0O0 = settings.getAccount();
        this.ooO0o0 = O00oooO(settings.getAllRequiredScopes());
    }

    @ApiMarker
    public OO000oOoooo_2(@NonNull Context context, @NonNull Looper looper, int serviceId, @NonNull ClientConfig settings) {
        this(context, looper, ConnectionManager.getInstance(context), GoogleApiAvailability.getInstance(), serviceId, settings, null, null);
    }

    /**
     * Casts the older callback types to the listener interfaces and delegates, so the casts must
     * succeed for the objects passed.
     */
    @Deprecated
    @ApiMarker
    public OO000oOoooo_2(@NonNull Context context, @NonNull Looper looper, int serviceId, @NonNull ClientConfig settings, @NonNull ApiClient2.ConnectionCallbacks connectionCallbacks, @NonNull ApiClient2.ConnectionFailedListener connectionFailedListener) {
        this(context, looper, serviceId, settings, (ConnectionListener) connectionCallbacks, (ConnectionFailureListener) connectionFailedListener);
    }

    @ApiMarker
    public OO000oOoooo_2(@NonNull Context context, @NonNull Looper looper, int serviceId, @NonNull ClientConfig settings, @NonNull ConnectionListener connectionCallbacks, @NonNull ConnectionFailureListener connectionFailedListener) {
        this(context, looper, ConnectionManager.getInstance(context), GoogleApiAvailability.getInstance(), serviceId, settings, Checks.checkNotNull(connectionCallbacks), Checks.checkNotNull(connectionFailedListener));
    }

    /**
     * Each listener is wrapped in its adapter only when non-null, so a null listener reaches the
     * superclass as null. This constructor does not pass settings through Checks.checkNotNull,
     * unlike the Handler variant.
     */
    @VisibleForTesting
    public OO000oOoooo_2(@NonNull Context context, @NonNull Looper looper, @NonNull ConnectionManager connectionManager, @NonNull GoogleApiAvailability apiAvailability, int serviceId, @NonNull ClientConfig settings, @Nullable ConnectionListener connectionCallbacks, @Nullable ConnectionFailureListener connectionFailedListener) {
        super(context, looper, connectionManager, apiAvailability, serviceId, connectionCallbacks == null ? null : new o00O0_2(connectionCallbacks), connectionFailedListener == null ? null : new oOO0oo0_2(connectionFailedListener), settings.getRealClientPackage());
        this.O0OOoO = settings;
        this.Oo0O0 = settings.getAccount();
        this.ooO0o0 = O00oooO(settings.getAllRequiredScopes());
    }

    // Only scopes that were already requested may come back from o0OoO.
    public final Set O00oooO(@NonNull Set scopes2) {
        // This runs from the constructors, so an overriding o0OoO executes before any subclass
        // field initializers. For example, required {A, B} filtered to {A} is kept, while {A, C}
        // throws because C was never requested.
        Set<Scope> filteredScopes = o0OoO(scopes2);
        Iterator<Scope> it = filteredScopes.iterator();
        while (true) {
            if (it.hasNext()) {
                if (!scopes2.contains(it.next())) {
                    throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
                }
            } else {
                return filteredScopes;
            }
        }
    }

    /**
     * Default keeps every scope. A subclass may return a subset but no new scopes.
     */
    @NonNull
    @ApiMarker
    public Set<Scope> o0OoO(@NonNull Set<Scope> set) {
        return set;
    }

    @NonNull
    @Override
    @ApiMarker
    public Set<Scope> OOOo00O0oo() {
        // When O00O0o0o0OO0 is false, callers get an empty set rather than null.
        return O00O0o0o0OO0() ? this.ooO0o0 : Collections.EMPTY_SET;
    }

    @NonNull
    @ApiMarker
    public final ClientConfig OOoo0o0Oo() {
        return this.O0OOoO;
    }

    @NonNull
    @Override
    @ApiMarker
    public Feature[] oOOOO0() {
        // A new empty array on each call, meaning no features are declared unless a subclass
        // overrides this.
        return new Feature[0];
    }

    @Nullable
    @Override
    @ApiMarker
    public Executor oOOOo0ooO() {
        // Null by default. Subclasses may supply their own executor.
        return null;
    }

    @NonNull
    @Override
    @ApiMarker
    public final Set<Scope> OoOoooooo0() {
        return this.ooO0o0;
    }

    @Nullable
    @Override
    public final Account o00oO00oO() {
        return this.Oo0O0;
    }
}
