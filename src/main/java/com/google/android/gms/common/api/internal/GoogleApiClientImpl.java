/*
 * Implements an API client that holds a map of API clients, routes API calls to them and tracks
 * the connection. connect, connect(int) and blockingConnect first fix a sign-in mode (1 required,
 * 2 optional, 3 none), then initConnectionState builds one connectionState object, and connection,
 * execution and status queries are delegated to it. Calls enqueued before that object exists wait
 * in workQueue, and onConnected runs them through execute. A suspension with cause 1 sets the
 * resuming flag and schedules handler messages 1 and 2; while resuming, executed calls are failed
 * rather than delegated, and stopResuming clears the flag and removes both messages.
 * initConnectionState, execute, enqueue and disconnect run while the lock passed to the
 * constructor is held.
 */
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;

import api.telemetry.ActivityHost;
import apiclient.ApiClientEventState;
import apiclient.AutoManageHelper;
import apiclient.ClearAccountConnectionCallbacks;
import apiclient.ClearAccountFailedListener;
import apiclient.ClearAccountResultCallback;
import api.telemetry.ClientMessageHandler;
import apiclient.ConnectionStateListener;
import api.telemetry.PendingResultRegistry;
import apiclient.PendingTransform;
import apiclient.SignInConnectionListener;
import apiclient.StatusPendingResult;
import api.telemetry.WeakCallbackWrapper;
import app.availability.GoogleApiAvailability;
import app.clientsettings.Checks;
import clientsettings.ClientEventManager;
import clientsettings.ClientEventState;
import app.clientsettings.ClientSettings;
import runtime.ProcessMode;
import signin.SignInApis;

/**
 * {@link ApiClient2} implementation that hands connection handling to a strategy chosen by sign-in mode.
 */
public final class GoogleApiClientImpl extends ApiClient2 implements ConnectionStateListener {
    /**
     * Set on the first unintentional suspension when not service-side, and released and nulled by
     * stopResuming, so at most one registration is held at a time.
     */
    @Nullable
    @VisibleForTesting
    public zabx installListener;
    /**
     * Volatile so that isConnected-style readers and handler callbacks on other threads see the
     * latest value; it is written under the lock in onConnectionSuspended and stopResuming.
     */
    public volatile boolean resuming;
    /**
     * Stays null until initConnectionState runs, and once set it is never replaced; every
     * delegating method checks it for null first.
     */
    @Nullable
    public o0OoOoo0OOoo_2 connectionState = null;
    /**
     * Holds calls passed to enqueue while connectionState is null; onConnected drains it through
     * execute, and disconnect releases and clears it.
     */
    @VisibleForTesting
    public final Queue workQueue = new LinkedList<>();
    /**
     * Delay before handler message 1 after a suspension: 120000 ms (two minutes) when
     * ProcessMode.isServiceSide() is false, 10000 ms when it is true.
     */
    public long resumeDelayMillis = true != ProcessMode.isServiceSide() ? 120000L : 10000L;
    /**
     * Delay before handler message 2 after a suspension.
     */
    public long retryDelayMillis = 5000L;
    public Set reservedSet = new HashSet<>();
    public final OOooOOoOOooO_2 listenerHolders = new OOooOOoOOooO_2();
    /**
     * Null until a mode is chosen; after that initConnectionState refuses any different mode, so
     * the mode is fixed for the life of this client.
     */
    public Integer signInMode = null;
    /**
     * Created lazily by o0Ooo0 on the first registration and never set back to null.
     */
    @Nullable
    public Set pendingTransforms = null;
    public final ClientEventState eventState = new ApiClientEventState(this);
    public final Context context;
    public final Lock lock;
    public final ClientEventManager eventManager;
    public final Looper looper;
    public final ClientMessageHandler handler;
    public final GoogleApiAvailability availability;
    /**
     * A negative value means automatic lifecycle management is off; when it is zero or more, the
     * constructor takes the sign-in mode from its mode argument.
     */
    public final int autoManageId;
    public final Map apis;
    public final Map clients;
    public final ArrayList apiCallbacks;
    public final PendingResultRegistry unconsumedApiCalls;
    public final ClientSettings clientSettings;
    public final Api.OOOOO0O_3 clientBuilder;

    /**
     * Registers every given callback and failed listener with the event manager straight away, so
     * they are in place before any connect call.
     */
    public GoogleApiClientImpl(Context context, Lock lock, Looper looper, ClientSettings settings,
            GoogleApiAvailability availability, Api.OOOOO0O_3 builder, Map apis,
            List callbacks, List listeners, Map clients, int autoManageId, int mode, ArrayList apiCallbacks) {
        this.context = context;
        this.lock = lock;
        eventManager = new ClientEventManager(looper, eventState);
        this.looper = looper;
        handler = new ClientMessageHandler(this, looper);
        this.availability = availability;
        this.autoManageId = autoManageId;
        if (autoManageId >= 0) {
            signInMode = mode;
        }
        this.apis = apis;
        this.clients = clients;
        this.apiCallbacks = apiCallbacks;
        unconsumedApiCalls = new PendingResultRegistry();
        for (ApiClient2.ConnectionCallbacks connectionCallbacks : (List<ApiClient2.ConnectionCallbacks>) callbacks) {
            eventManager.registerConnectionCallbacks(connectionCallbacks);
        }
        for (ApiClient2.ConnectionFailedListener failedListener : (List<ApiClient2.ConnectionFailedListener>) listeners) {
            eventManager.registerConnectionFailedListener(failedListener);
        }
        clientSettings = settings;
        clientBuilder = builder;
    }

    public static Context contextOf(GoogleApiClientImpl client) {
        return client.context;
    }

    /**
     * Entry point for code outside the instance: starts connecting under the lock, but only while
     * the resuming flag is still set.
     */
    public static void connectIfResuming(GoogleApiClientImpl client) {
        client.lock.lock();
        try {
            if (client.resuming) {
                client.startConnecting();
            }
        } finally {
            client.lock.unlock();
        }
    }

    /**
     * Maps the integer sign-in modes to their names for error messages; any value other than 1, 2
     * or 3, such as 0, gives "UNKNOWN".
     */
    public static String signInModeName(int mode) {
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    return "UNKNOWN";
                }
                return "SIGN_IN_MODE_NONE";
            }
            return "SIGN_IN_MODE_OPTIONAL";
        }
        return "SIGN_IN_MODE_REQUIRED";
    }

    /**
     * The boolean parameter is ignored: the clear always runs with reconnect set to true.
     */
    public static void clearDefaultAccountFor(GoogleApiClientImpl impl, ApiClient2 client, StatusPendingResult result,
            boolean ignored) {
        impl.clearDefaultAccount(client, result, true);
    }

    /**
     * Under the lock, connects only if stopResuming reports that resuming was active, so a second
     * call after the flag is cleared does nothing.
     */
    public static void stopResumingAndConnect(GoogleApiClientImpl client) {
        client.lock.lock();
        try {
            if (client.stopResuming()) {
                client.startConnecting();
            }
        } finally {
            client.lock.unlock();
        }
    }

    // 1 = required, 2 = optional, 3 = none
    public static int computeSignInMode(Iterable iterable, boolean optional) {
        // Example: one client that requires sign-in and one that provides it, with optional true,
        // gives 2; with optional false it gives 1; if no client requires sign-in the result is 3
        // whatever the flags. Every caller in this class passes false, so here it only yields 1 or
        // 3.
        boolean requiresSignIn = false;
        boolean providesSignIn = false;
        for (Api.Client client : (Iterable<Api.Client>) iterable) {
            requiresSignIn |= client.requiresSignIn();
            providesSignIn |= client.providesSignIn();
        }
        if (requiresSignIn) {
            if (providesSignIn && optional) {
                return 2;
            }
            return 1;
        }
        return 3;
    }

    @Override
    public final void connect(int mode) {
        lock.lock();
        boolean valid = true;
        // Accepts only 1, 2 and 3; the branch for 2 leaves the value unchanged. Any other value,
        // such as 4, fails the check with "Illegal sign-in mode: 4" before any state is built.
        if (mode != 3 && mode != 1) {
            if (mode == 2) {
                mode = 2;
            } else {
                valid = false;
            }
        }
        try {
            Checks.checkArgument(valid, "Illegal sign-in mode: " + mode);
            // Fixes or confirms the mode and builds connectionState if needed; startConnecting
            // relies on that object being non-null.
            initConnectionState(mode);
            startConnecting();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @GuardedBy("lock")
    public final void onConnected(@Nullable Bundle bundle) {
        // Calls enqueued before connectionState existed are replayed in arrival order through
        // execute before success listeners are told.
        while (!workQueue.isEmpty()) {
            execute((BaseImplementation.ApiMethodImpl) workQueue.remove());
        }
        eventManager.onConnectionSuccess(bundle);
    }

    @Override
    public final ConnectionResult blockingConnect(long timeout, @NonNull TimeUnit unit) {
        // Blocks the calling thread, so it is refused on the main looper; it also skips the
        // auto-manage check that the no-argument overload makes.
        Checks.checkState(Looper.myLooper() != Looper.getMainLooper(),
                "blockingConnect must not be called on the UI thread");
        Checks.checkNotNull(unit, "TimeUnit must not be null");
        lock.lock();
        try {
            Integer mode = signInMode;
            if (mode == null) {
                signInMode = computeSignInMode(clients.values(), false);
            } else if (mode.intValue() == 2) {
                throw new IllegalStateException("Cannot call blockingConnect() when sign-in mode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
            }
            initConnectionState(Checks.checkNotNull(signInMode).intValue());
            eventManager.enableCallbacks();
            // The timed wait is done by connectionState itself; its result is returned as is while
            // this method still holds the lock.
            return Checks.checkNotNull(connectionState).oo0oOO0Oo(timeout, unit);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final Looper getLooper() {
        return looper;
    }

    @Override
    public final void unregisterConnectionCallbacks(@NonNull ApiClient2.ConnectionCallbacks callbacks) {
        eventManager.unregisterConnectionCallbacks(callbacks);
    }

    @Override
    @GuardedBy("lock")
    public final void onConnectionSuspended(int cause, boolean intentional) {
        // Only cause 1 that is not intentional and that arrives when not already resuming starts
        // the resume cycle; a repeat suspension while resuming does not schedule new messages.
        if (cause == 1) {
            if (!intentional && !resuming) {
                resuming = true;
                if (installListener == null && !ProcessMode.isServiceSide()) {
                    try {
                        // A SecurityException from registration is swallowed, leaving
                        // installListener null; resuming still proceeds with the two delayed
                        // messages.
                        installListener = availability.registerInstallListener(context.getApplicationContext(), new WeakCallbackWrapper(this));
                    } catch (SecurityException e) {
                        // registration is skipped when not permitted
                    }
                }
                Handler resumeHandler = handler;
                // Messages 1 and 2 are the ones stopResuming removes; with the default delays,
                // message 2 fires after 5000 ms and message 1 after 120000 ms (10000 ms
                // service-side).
                resumeHandler.sendMessageDelayed(resumeHandler.obtainMessage(1), resumeDelayMillis);
                Handler retryHandler = handler;
                retryHandler.sendMessageDelayed(retryHandler.obtainMessage(2), retryDelayMillis);
            }
            cause = 1;
        }
        // Iterates over an array copy of the pending-result set, so changes to the set during the
        // loop do not affect which results are handed CONNECTION_LOST_STATUS.
        BasePendingResult[] results = (BasePendingResult[]) unconsumedApiCalls.pendingResults.toArray(new BasePendingResult[0]);
        for (BasePendingResult result : results) {
            result.O0ooOOoo0(PendingResultRegistry.CONNECTION_LOST_STATUS);
        }
        eventManager.onDisconnected(cause);
        // Callbacks are turned off after the disconnect notice; startConnecting turns them on
        // again.
        eventManager.disableCallbacks();
        // Cause 2 triggers an immediate reconnect attempt instead of the delayed resume cycle.
        if (cause == 2) {
            startConnecting();
        }
    }

    @Override
    public final boolean hasApi(@NonNull Api<?> api) {
        // True when a client is registered under the API's key, whether or not it is connected.
        return clients.containsKey(api.OO000oOoooo());
    }

    @Override
    public final boolean isConnectionCallbacksRegistered(@NonNull ApiClient2.ConnectionCallbacks callbacks) {
        return eventManager.isConnectionCallbacksRegistered(callbacks);
    }

    /**
     * Writes this object's context, resuming flag and queue sizes, then lets connectionState add
     * its own lines with the same prefix.
     */
    @Override
    public final void dump(String prefix, @Nullable FileDescriptor descriptor, PrintWriter writer,
            @Nullable String[] args) {
        writer.append(prefix).append("mContext=").println(context);
        writer.append(prefix).append("mResuming=").print(resuming);
        Collection queue = workQueue;
        writer.append(" mWorkQueue.size()=").print(queue.size());
        Set unconsumed = unconsumedApiCalls.pendingResults;
        writer.append(" mUnconsumedApiCalls.size()=").println(unconsumed.size());
        o0OoOoo0OOoo_2 state = connectionState;
        if (state != null) {
            state.O0ooOOoo0(prefix, descriptor, writer, args);
        }
    }

    @Override
    public final boolean isConnected() {
        o0OoOoo0OOoo_2 state = connectionState;
        return state != null && state.oOOOO0();
    }

    /**
     * Starts the account clear on the given client and hands the outcome to
     * ClearAccountResultCallback along with the result to complete and the reconnect flag.
     */
    public final void clearDefaultAccount(ApiClient2 client, StatusPendingResult result, boolean reconnect) {
        SignInApis.ACCOUNT_API.clearDefaultAccount(client).OoOoo(new ClearAccountResultCallback(this, result, reconnect, client));
    }

    @Override
    public final PendingResult<Status> clearDefaultAccountAndReconnect() {
        // Needs a connected client and a mode other than 2; a null mode passes the second check.
        Checks.checkState(isConnected(), "ApiClient2 is not connected yet.");
        Integer mode = signInMode;
        Checks.checkState(mode == null || mode.intValue() != 2,
                "Cannot use clearDefaultAccountAndReconnect with GOOGLE_SIGN_IN_API");
        StatusPendingResult result = new StatusPendingResult(this);
        // If the sign-in client is already registered here, the clear runs on this client with
        // reconnect false.
        if (clients.containsKey(SignInApis.CLIENT_KEY)) {
            clearDefaultAccount(this, result, false);
            return result;
        }
        // Otherwise a separate client carrying only the sign-in API is built on this client's
        // handler. The reference is filled before connect() so it already holds that client when
        // the connection starts.
        AtomicReference reference = new AtomicReference<>();
        ClearAccountConnectionCallbacks connectionCallbacks = new ClearAccountConnectionCallbacks(this, reference, result);
        ClearAccountFailedListener failedListener = new ClearAccountFailedListener(this, result);
        Context context = this.context;
        ApiClient2.ClientBuilder builder = new ApiClient2.ClientBuilder(context);
        builder.addApi(SignInApis.API);
        builder.addConnectionCallbacks(connectionCallbacks);
        builder.addOnConnectionFailedListener(failedListener);
        builder.setHandler(handler);
        ApiClient2 client = builder.build();
        reference.set(client);
        client.connect();
        return result;
    }

    @Override
    public final void stopAutoManage(@NonNull FragmentActivity activity) {
        ActivityHost host = new ActivityHost(activity);
        // Only auto-managed clients, those with autoManageId zero or more, can stop
        // auto-management.
        if (autoManageId < 0) {
            throw new IllegalStateException("Called stopAutoManage but automatic lifecycle management is not enabled.");
        }
        AutoManageHelper.of(host).stopAutoManage(autoManageId);
    }

    /**
     * Builds the dump as text; getConnectionResult logs it before reporting an unexpected missing
     * result.
     */
    public final String dumpToString() {
        StringWriter writer = new StringWriter();
        dump("", null, new PrintWriter(writer), null);
        return writer.toString();
    }

    @Override
    @ResultIgnorabilityUnspecified
    public final <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(@NonNull T call) {
        Map map = clients;
        Api api = call.OOOOo000ooO();
        // The call's client key must be registered, otherwise the argument check fails, naming the
        // API or "the API" when the call has none.
        Checks.checkArgument(map.containsKey(call.oOoOo0()),
                "ApiClient2 is not configured to use " + (api != null ? api.getName() : "the API")
                + " required for this call.");
        lock.lock();
        try {
            o0OoOoo0OOoo_2 state = connectionState;
            // Unlike enqueue, execute does not queue calls made before a connect; with no
            // connectionState it throws.
            if (state == null) {
                throw new IllegalStateException("ApiClient2 is not connected yet.");
            }
            // While resuming, the new call joins the queue and the whole queue is drained at once:
            // each call is recorded in unconsumedApiCalls and failed with RESULT_INTERNAL_ERROR,
            // so nothing remains queued.
            if (resuming) {
                workQueue.add(call);
                while (!workQueue.isEmpty()) {
                    BaseImplementation.ApiMethodImpl queued = (BaseImplementation.ApiMethodImpl) workQueue.remove();
                    unconsumedApiCalls.addPendingResult(queued);
                    queued.OOOOO0O(Status.RESULT_INTERNAL_ERROR);
                }
            } else {
                // The returned object replaces the caller's call, so callers should use the return
                // value.
                call = (T) state.oOO0oo0(call);
            }
        } finally {
            lock.unlock();
        }
        return call;
    }

    /**
     * Must run under the lock after initConnectionState; a null connectionState fails the not-null
     * check.
     */
    @GuardedBy("lock")
    public final void startConnecting() {
        eventManager.enableCallbacks();
        Checks.checkNotNull(connectionState).OO0OoO();
    }

    @Override
    public final boolean hasConnectedApi(@NonNull Api<?> api) {
        // Requires both the overall connection and the client's own isConnected; an API that was
        // never registered gives false.
        if (!isConnected()) {
            return false;
        }
        Api.Client client = (Api.Client) clients.get(api.OO000oOoooo());
        return client != null && client.isConnected();
    }

    public final void initConnectionState(int mode) {
        Integer current = signInMode;
        // The first mode supplied wins. Example: after connect(3), a later connect(1) throws
        // "Cannot use sign-in mode: SIGN_IN_MODE_REQUIRED. Mode was already set to
        // SIGN_IN_MODE_NONE".
        if (current == null) {
            signInMode = mode;
        } else if (current.intValue() != mode) {
            String previous = signInModeName(signInMode);
            String message = "Cannot use sign-in mode: " + signInModeName(mode) + ". Mode was already set to " + previous;
            throw new IllegalStateException(message);
        }
        // The mode check above still runs on each call, but the state object is built only once.
        if (connectionState != null) {
            return;
        }
        boolean requiresSignIn = false;
        boolean providesSignIn = false;
        // Same scan as computeSignInMode, repeated here to choose which state object to build.
        for (Api.Client client : (Collection<Api.Client>) clients.values()) {
            requiresSignIn |= client.requiresSignIn();
            providesSignIn |= client.providesSignIn();
        }
        int intValue = signInMode;
        if (intValue != 1) {
            // Only mode 2 with at least one client that requires sign-in takes the factory path;
            // mode 2 without such a client and mode 3 fall through to the default state object.
            if (intValue == 2 && requiresSignIn) {
                connectionState = OOOo00O0oo_2.OOoo00O(this.context, this, lock, looper, this.availability, clients,
                        clientSettings, this.apis, clientBuilder, apiCallbacks);
                return;
            }
        } else {
            // Mode 1 needs at least one client that requires sign-in and must not include one that
            // provides sign-in; either breach throws before any state is built.
            if (!requiresSignIn) {
                throw new IllegalStateException("SIGN_IN_MODE_REQUIRED cannot be used on a ApiClient2 that does not contain any authenticated APIs. Use connect() instead.");
            }
            if (providesSignIn) {
                throw new IllegalStateException("Cannot use SIGN_IN_MODE_REQUIRED with GOOGLE_SIGN_IN_API. Use connect(SIGN_IN_MODE_OPTIONAL) instead.");
            }
        }
        Context context = this.context;
        Lock lock = this.lock;
        Looper looper = this.looper;
        GoogleApiAvailability availability = this.availability;
        Map map = clients;
        ClientSettings settings = clientSettings;
        Map apis = this.apis;
        Api.OOOOO0O_3 builder = clientBuilder;
        ArrayList callbacks = apiCallbacks;
        // This instance is passed twice, once for the client and once more in the last argument.
        connectionState = new OO0oOoO0_2(context, this, lock, looper, availability, map, settings, apis, builder, callbacks, this);
    }

    @Override
    @ResultIgnorabilityUnspecified
    public final <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(@NonNull T call) {
        Api api = call.OOOOo000ooO();
        // Same key check as execute; failing it throws before the lock is taken.
        Checks.checkArgument(clients.containsKey(call.oOoOo0()),
                "ApiClient2 is not configured to use " + (api != null ? api.getName() : "the API")
                + " required for this call.");
        lock.lock();
        try {
            o0OoOoo0OOoo_2 state = connectionState;
            // Before any connect call the call waits in workQueue, and onConnected replays it
            // through execute once connected.
            if (state == null) {
                workQueue.add(call);
            } else {
                call = (T) state.o00O0(call);
            }
        } finally {
            lock.unlock();
        }
        return call;
    }

    @Override
    public final void connect() {
        lock.lock();
        try {
            int manageId = autoManageId;
            int mode = 2;
            boolean valid = false;
            // Auto-managed clients get their mode from the constructor and must not reach here
            // without one; other clients derive it from their APIs when it is unset.
            if (manageId >= 0) {
                Checks.checkState(signInMode != null,
                        "Sign-in mode should have been set explicitly by auto-manage.");
            } else {
                Integer current = signInMode;
                if (current == null) {
                    signInMode = computeSignInMode(clients.values(), false);
                } else if (current.intValue() == 2) {
                    throw new IllegalStateException("Cannot call connect() when SignInMode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
                }
            }
            int intValue = Checks.checkNotNull(signInMode).intValue();
            // The extra lock taken here is released by the inner finally, so each lock has a
            // matching unlock.
            lock.lock();
            // Same validation as connect(int): 1 and 3 keep their own value, 2 keeps the preset
            // mode of 2, and any other value fails the argument check.
            if (intValue != 3 && intValue != 1) {
                if (intValue != 2) {
                    mode = intValue;
                } else {
                    valid = true;
                }
            } else {
                mode = intValue;
                valid = true;
            }
            try {
                Checks.checkArgument(valid, "Illegal sign-in mode: " + mode);
                initConnectionState(mode);
                startConnecting();
            } finally {
                lock.unlock();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void OoOoooO0oO00() {
        // Forwards to connectionState and does nothing before one exists.
        o0OoOoo0OOoo_2 state = connectionState;
        if (state != null) {
            state.O00O0o0o0OO0();
        }
    }

    @Override
    public final void OoOoooooo0(PendingTransform transform) {
        lock.lock();
        try {
            Set transforms = this.pendingTransforms;
            // Both removal failures are only logged through Log.wtf with a fresh Exception for its
            // stack trace; the set is left unchanged.
            if (transforms == null) {
                Log.wtf("GoogleApiClientImpl",
                        "Attempted to remove pending transform when no transforms are registered.", new Exception());
            } else if (!transforms.remove(transform)) {
                Log.wtf("GoogleApiClientImpl", "Failed to remove pending transform - this may lead to memory leaks!",
                        new Exception());
            } else {
                lock.lock();
                checkEmpty: {
                    boolean empty;
                    try {
                        // Reads the set again under the lock; if it is empty, or null,
                        // connectionState is told through OOooOOoOOooO.
                        Set remaining = this.pendingTransforms;
                        if (remaining == null) {
                            break checkEmpty;
                        }
                        empty = remaining.isEmpty();
                    } finally {
                        lock.unlock();
                    }
                    if (!empty) {
                        return;
                    }
                }
                o0OoOoo0OOoo_2 state = connectionState;
                if (state != null) {
                    state.OOooOOoOOooO();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @ResultIgnorabilityUnspecified
    @GuardedBy("lock")
    public final boolean stopResuming() {
        // Returns false and changes nothing when not resuming; otherwise clears the flag, drops
        // both delayed messages from onConnectionSuspended and releases the install listener.
        if (!resuming) {
            return false;
        }
        resuming = false;
        handler.removeMessages(2);
        handler.removeMessages(1);
        zabx listener = installListener;
        if (listener != null) {
            listener.OO000oOoooo();
            installListener = null;
        }
        return true;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    @GuardedBy("lock")
    public final void onConnectionFailed(ConnectionResult result) {
        // A result that GoogleApiAvailability cannot resolve ends any resume cycle before the
        // check below.
        if (!availability.isResolvable(context, result.o00oO00oO())) {
            stopResuming();
        }
        // While still resuming, a resolvable failure is not passed to failure listeners and
        // callbacks stay on.
        if (!resuming) {
            eventManager.onConnectionFailure(result);
            eventManager.disableCallbacks();
        }
    }

    @Override
    public final void reconnect() {
        // Runs disconnect and then connect(), so the mode rules of connect() apply: a
        // non-auto-managed client in mode 2 throws here.
        disconnect();
        connect();
    }

    @Override
    public final void unregisterConnectionFailedListener(@NonNull ApiClient2.ConnectionFailedListener listener) {
        eventManager.unregisterConnectionFailedListener(listener);
    }

    @Override
    public final boolean o0OoOoo0OOoo(SignInConnectionListener listener) {
        o0OoOoo0OOoo_2 state = connectionState;
        // Gives false when no connectionState exists yet; otherwise the state object decides.
        return state != null && state.ApiClient2(listener);
    }

    @Override
    public final void o0Ooo0(PendingTransform transform) {
        lock.lock();
        try {
            if (pendingTransforms == null) {
                pendingTransforms = new HashSet<>();
            }
            pendingTransforms.add(transform);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void disconnect() {
        lock.lock();
        try {
            // Pending results are detached first, then connectionState and the listener holders
            // are shut down, and queued calls are released.
            unconsumedApiCalls.detachAll();
            o0OoOoo0OOoo_2 state = connectionState;
            if (state != null) {
                state.OOOo00O0oo();
            }
            listenerHolders.OO0OoO();
            Iterator iterator = workQueue.iterator();
            while (iterator.hasNext()) {
                // Each queued call gets OOoo00O(null) and then OO0OoO() before the queue is
                // cleared, so none of them is replayed by a later onConnected.
                BasePendingResult result = (BaseImplementation.ApiMethodImpl) iterator.next();
                result.OOoo00O(null);
                result.OO0OoO();
            }
            workQueue.clear();
            // Resume cleanup and disabling callbacks happen only once a state object exists;
            // before any connect, only the queue is cleared.
            if (connectionState != null) {
                stopResuming();
                eventManager.disableCallbacks();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    @ResultIgnorabilityUnspecified
    public final ConnectionResult blockingConnect() {
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Always true, so the auto-manage check reduces to requiring a non-null sign-in mode.
        boolean modeSet = true;
        Checks.checkState(looper != mainLooper,
                "blockingConnect must not be called on the UI thread");
        lock.lock();
        try {
            if (autoManageId >= 0) {
                Checks.checkState(signInMode == null ? false : modeSet,
                        "Sign-in mode should have been set explicitly by auto-manage.");
            } else {
                Integer current = signInMode;
                if (current == null) {
                    signInMode = computeSignInMode(clients.values(), false);
                } else if (current.intValue() == 2) {
                    throw new IllegalStateException("Cannot call blockingConnect() when sign-in mode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
                }
            }
            initConnectionState(Checks.checkNotNull(signInMode).intValue());
            eventManager.enableCallbacks();
            // Untimed wait, done by connectionState under the lock; mode rules match connect().
            return Checks.checkNotNull(connectionState).OO000oOoooo();
        } finally {
            lock.unlock();
        }
    }

    @Override
    @NonNull
    public final ConnectionResult getConnectionResult(@NonNull Api<?> api) {
        lock.lock();
        ConnectionResult connectionResult;
        try {
            // Allowed while resuming as well as while connected.
            if (!isConnected() && !resuming) {
                throw new IllegalStateException("Cannot invoke getConnectionResult unless ApiClient2 is connected");
            }
            if (!clients.containsKey(api.OO000oOoooo())) {
                throw new IllegalArgumentException(api.getName() + " was never registered with ApiClient2");
            }
            // A non-null result from connectionState is returned directly. When it gives null,
            // resuming reports success; otherwise the dump and a wtf are logged and a
            // ConnectionResult with code 8 is returned.
            ConnectionResult result = Checks.checkNotNull(connectionState).Oo0o0oO0(api);
            if (result != null) {
                return result;
            }
            if (resuming) {
                connectionResult = ConnectionResult.RESULT_SUCCESS;
            } else {
                Log.w("GoogleApiClientImpl", dumpToString());
                Log.wtf("GoogleApiClientImpl",
                        api.getName()
                        + " requested in getConnectionResult is not connected but is not present in the failed  connections map",
                        new Exception());
                connectionResult = new ConnectionResult(8, null);
            }
        } finally {
            lock.unlock();
        }
        return connectionResult;
    }

    @Override
    public final void registerConnectionFailedListener(@NonNull ApiClient2.ConnectionFailedListener listener) {
        eventManager.registerConnectionFailedListener(listener);
    }

    @Override
    public final <L> ListenerHolder<L> registerListener(@NonNull L listener) {
        lock.lock();
        try {
            // Wraps the listener for this client's looper with the type tag "NO_TYPE"; the holder
            // set is released by disconnect.
            return listenerHolders.oOO0oo0(listener, looper, "NO_TYPE");
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final boolean isConnecting() {
        o0OoOoo0OOoo_2 state = connectionState;
        // Gives false before any connect call because connectionState is still null.
        return state != null && state.ooOOOoOOO();
    }

    @Override
    public final boolean isConnectionFailedListenerRegistered(@NonNull ApiClient2.ConnectionFailedListener listener) {
        return eventManager.isConnectionFailedListenerRegistered(listener);
    }

    @Override
    public final void registerConnectionCallbacks(@NonNull ApiClient2.ConnectionCallbacks callbacks) {
        eventManager.registerConnectionCallbacks(callbacks);
    }

    @Override
    @NonNull
    public final <C extends Api.Client> C getClient(@NonNull Api.o00O0_2<C> key) {
        // A key that was never registered gives null and fails the not-null check with
        // "Appropriate Api was not requested.".
        Api.Client client = (Api.Client) clients.get(key);
        Checks.checkNotNull(client, "Appropriate Api was not requested.");
        return (C) client;
    }
}
