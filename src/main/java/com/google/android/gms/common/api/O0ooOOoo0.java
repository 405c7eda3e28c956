/*
 * Abstract base for API clients that keeps the application context, an api descriptor, its options
 * and a settings object, and registers itself with a shared manager got from the application
 * context. The constructor derives an attribution tag, builds an ApiKey from api, options and tag,
 * and may attach an Activity lifecycle helper. Every request method hands work to that shared
 * manager, tagged with request type 0, 1 or 2. Task-style calls also pass the settings'
 * StatusExceptionMapper, and the settings' looper is used for listener holders. Oo00O0 builds the
 * underlying client from settings made by OOOo00O0oo.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.meta.ApiMarker;

import apisupport.ActivityHelper;
import api.telemetry.ApiKey;
import apisupport.DefaultStatusExceptionMapper;
import api.telemetry.ServiceBrokerClient;
import api.telemetry.StatusExceptionMapper;
import apisupport.TaskApiCall;

import app.clientsettings.Checks;
import app.clientsettings.ClientSettings;
import app.clientsettings.ObjectUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.internal.zact;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.InlineMe;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.Collections;
import java.util.Set;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import tasks.Task;
import tasks.TaskCompletionSource;

public abstract class O0ooOOoo0<O extends com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2> implements Oo0o0oO0<O> {
    @NonNull
    public final com.google.android.gms.common.api.internal.oOO0oo0_2 OOOo00O0oo;
    public final com.google.android.gms.common.api.OOOOO0O_2 o00O0;
    public final ApiKey OO0OoO;
    public final com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2 oOO0oo0;
    public final int OoOoo;
    public final Context OOOOO0O;
    @NotOnlyInitialized
    public final OoOOO0oO0o O00O0o0o0OO0;
    public final Looper OOooOOoOOooO;
    @Nullable
    public final String OO000oOoooo;
    public final StatusExceptionMapper o0oo0OO00o0o;

    @Deprecated
    @ApiMarker
    public O0ooOOoo0(@NonNull Activity activity, @NonNull com.google.android.gms.common.api.OOOOO0O_2<O> api, @NonNull O options, @NonNull StatusExceptionMapper exceptionMapper) {
        // Uses the Activity's main looper together with the given mapper, then delegates to the
        // Settings-based Activity constructor.
        this(activity, api, options, buildSettings(activity.getMainLooper(), exceptionMapper));
    }

    @MainThread
    @ApiMarker
    public O0ooOOoo0(@NonNull Activity activity, @NonNull com.google.android.gms.common.api.OOOOO0O_2<O> api, @NonNull O options, @NonNull OOOOO0O_2 settings) {
        // The Activity is passed twice: once as the context and once as the activity the lifecycle
        // helper may attach to.
        this(activity, activity, api, options, settings);
    }

    @Deprecated
    @InlineMe(imports = "com.google.android.gms.common.api.GoogleApi.Settings", replacement = "this(context, api, options, new Settings.Builder().setMapper(mapper).build())")
    @ApiMarker
    public O0ooOOoo0(@NonNull Context context, @NonNull com.google.android.gms.common.api.OOOOO0O_2<O> api, @NonNull O options, @NonNull StatusExceptionMapper exceptionMapper) {
        // No looper is set here, so the builder falls back to the main looper.
        this(context, api, options, buildSettings(exceptionMapper));
    }

    private static OOOOO0O_2 buildSettings(StatusExceptionMapper exceptionMapper) {
        OOOOO0O_2.OOOOO0O_3 builder = new OOOOO0O_2.OOOOO0O_3();
        builder.o00O0(exceptionMapper);
        return builder.OOOOO0O();
    }

    @ApiMarker
    public O0ooOOoo0(@NonNull Context context, @NonNull com.google.android.gms.common.api.OOOOO0O_2<O> api, @NonNull O options, @NonNull OOOOO0O_2 settings) {
        // A null activity means the constructor never attaches a lifecycle helper.
        this(context, null, api, options, settings);
    }

    @Deprecated
    @InlineMe(imports = "com.google.android.gms.common.api.GoogleApi.Settings", replacement = "this(context, api, options, new Settings.Builder().setLooper(looper).setMapper(mapper).build())")
    @ApiMarker
    public O0ooOOoo0(@NonNull Context context, @NonNull com.google.android.gms.common.api.OOOOO0O_2<O> api, @NonNull O options, @NonNull Looper looper, @NonNull StatusExceptionMapper exceptionMapper) {
        this(context, api, options, buildSettings(looper, exceptionMapper));
    }

    private static OOOOO0O_2 buildSettings(Looper looper, StatusExceptionMapper exceptionMapper) {
        OOOOO0O_2.OOOOO0O_3 builder = new OOOOO0O_2.OOOOO0O_3();
        builder.OO000oOoooo(looper);
        builder.o00O0(exceptionMapper);
        return builder.OOOOO0O();
    }

    /**
     * Order matters: the attribution tag must exist before the ApiKey is built, and every field is
     * assigned before the manager registers this client on the last line.
     */
    public O0ooOOoo0(@NonNull Context context, @Nullable Activity activity, com.google.android.gms.common.api.OOOOO0O_2 api, com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2 options, OOOOO0O_2 settings) {
        Checks.checkNotNull(context, "Null context is not permitted.");
        Checks.checkNotNull(api, "Api must not be null.");
        Checks.checkNotNull(settings, "Settings must not be null; use Settings.DEFAULT_SETTINGS instead.");
        // Stores the application context rather than the given context, so this field does not
        // keep a passed Activity alive.
        this.OOOOO0O = Checks.checkNotNull(context.getApplicationContext(), "The provided context did not have an application context.");
        // On SDK 30 and later the platform tag is used; below that, the overridable OOOOo000ooO
        // supplies it, which is null unless a subclass overrides it.
        this.OO000oOoooo = Build.VERSION.SDK_INT >= 30 ? context.getAttributionTag() : OOOOo000ooO(context);
        this.o00O0 = api;
        this.oOO0oo0 = options;
        this.OOooOOoOOooO = settings.OO000oOoooo;
        // The key combines api, options and tag, so two clients that differ only in tag get
        // different keys.
        this.OO0OoO = ApiKey.OOOOO0O(api, options, this.OO000oOoooo);
        // This object is given a reference to this client before construction finishes, which is
        // what the NotOnlyInitialized annotation on the field records.
        this.O00O0o0o0OO0 = new com.google.android.gms.common.api.internal.OOoo00O_2(this);
        this.OOOo00O0oo = com.google.android.gms.common.api.internal.oOO0oo0_2.OOOOo000ooO(this.OOOOO0O);
        // The int read from the manager here is what oOo0o0OoOo0 later returns.
        this.OoOoo = this.OOOo00O0oo.OoOOO0oO0o();
        this.o0oo0OO00o0o = settings.OOOOO0O;
        // The helper is attached only when an Activity was given, it is not a GoogleApiActivity,
        // and the constructor runs on the main thread; otherwise this step is skipped silently.
        if (activity != null && !(activity instanceof GoogleApiActivity) && Looper.myLooper() == Looper.getMainLooper()) {
            ActivityHelper.attach(activity, this.OOOo00O0oo, this.OO0OoO);
        }
        this.OOOo00O0oo.OO0o0oo0O(this);
    }

    // Fallback attribution tag for platforms without Context#getAttributionTag.
    @Nullable
    public String OOOOo000ooO(@NonNull Context context) {
        // A null result leaves the tag unset, so Oo00O0 then skips both tag-applying branches.
        return null;
    }

    @Override
    @NonNull
    public final ApiKey<O> O00O0o0o0OO0() {
        return this.OO0OoO;
    }

    @ApiMarker
    @Nullable
    public String OoOoooO0oO00() {
        return this.OO000oOoooo;
    }

    /**
     * Returns the same field as OoOoooO0oO00.
     */
    @Deprecated
    @ApiMarker
    @Nullable
    public String o00oO00oO() {
        return this.OO000oOoooo;
    }

    // Builder pre-filled with the account, scopes and package of this client.
    @ApiMarker
    @NonNull
    public ClientSettings.OOOOO0O_2 OOOo00O0oo() {
        ClientSettings.OOOOO0O_2 builder = new ClientSettings.OOOOO0O_2();
        Account account = null;
        GoogleSignInAccount signInAccount;
        // The account comes from the sign-in account when options are of type OO000oOoooo_2 and
        // that account is non-null. Otherwise it comes from OOOOO0O_3-type options, or stays null.
        if (this.oOO0oo0 instanceof com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OO000oOoooo_2
                && (signInAccount = ((com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OO000oOoooo_2) this.oOO0oo0).OoO00OOO0()) != null) {
            account = signInAccount.OoOoo();
        } else if (this.oOO0oo0 instanceof com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OOOOO0O_3) {
            account = ((com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OOOOO0O_3) this.oOO0oo0).OoOoo();
        }
        builder.oOO0oo0(account);
        Set scopes;
        // Scopes come only from a non-null sign-in account on OO000oOoooo_2 options; every other
        // case yields an empty set.
        if (this.oOO0oo0 instanceof com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OO000oOoooo_2) {
            signInAccount = ((com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OO000oOoooo_2) this.oOO0oo0).OoO00OOO0();
            if (signInAccount == null) {
                scopes = Collections.emptySet();
            } else {
                scopes = signInAccount.O00OO000();
            }
        } else {
            scopes = Collections.emptySet();
        }
        builder.o00O0(scopes);
        // Records the runtime class name of the application context and its package name.
        builder.OO0OoO(this.OOOOO0O.getClass().getName());
        builder.OO000oOoooo(this.OOOOO0O.getPackageName());
        return builder;
    }

    @ApiMarker
    @NonNull
    public Task<Boolean> O0ooOOoo0() {
        return this.OOOo00O0oo.OoOoooO0oO00(this);
    }

    @ApiMarker
    @ResultIgnorabilityUnspecified
    @NonNull
    public <A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2> Task<Void> OO0oOoO0(@NonNull com.google.android.gms.common.api.internal.O00O0o0o0OO0_2<A, ?> request) {
        // Both listener holders must still be present; a null from either accessor means the
        // listener was released, and checkNotNull throws with that message.
        Checks.checkNotNull(request);
        Checks.checkNotNull(request.OOOOO0O.OO000oOoooo(), "Listener has already been released.");
        Checks.checkNotNull(request.OO000oOoooo.OOOOO0O(), "Listener has already been released.");
        return this.OOOo00O0oo.o00oO00oO(this, request.OOOOO0O, request.OO000oOoooo, request.o00O0);
    }

    @Deprecated
    @ApiMarker
    @ResultIgnorabilityUnspecified
    @NonNull
    public <A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2, T extends com.google.android.gms.common.api.internal.OoOoo_2<A, ?>, U extends com.google.android.gms.common.api.internal.o0oo0OO00o0o<A, ?>> Task<Void> oOOOO0(@NonNull T register, @NonNull U unregister) {
        Checks.checkNotNull(register);
        Checks.checkNotNull(unregister);
        Checks.checkNotNull(register.OO000oOoooo(), "Listener has already been released.");
        Checks.checkNotNull(unregister.OOOOO0O(), "Listener has already been released.");
        // Registration and unregistration must wrap the same holder, compared with
        // ObjectUtils.equal; a mismatch makes checkState throw.
        Checks.checkState(ObjectUtils.equal(register.OO000oOoooo(), unregister.OOOOO0O()), "Listener registration and unregistration methods must be constructed with the same ListenerHolder.");
        // Passes the fixed value o0Ooo0_2.o0OoOoo0OOoo, whereas the other overload passes
        // request.o00O0.
        return this.OOOo00O0oo.o00oO00oO(this, register, unregister, o0Ooo0_2.o0OoOoo0OOoo);
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    @NonNull
    public Task<Boolean> OOOOOooooOO(@NonNull com.google.android.gms.common.api.internal.OO0OoO_2.OOOOO0O_2<?> listenerKey) {
        // Delegates with clearFlags 0.
        return OoO00OOO0(listenerKey, 0);
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    @NonNull
    public Task<Boolean> OoO00OOO0(@NonNull com.google.android.gms.common.api.internal.OO0OoO_2.OOOOO0O_2<?> listenerKey, int clearFlags) {
        Checks.checkNotNull(listenerKey, "Listener key cannot be null.");
        return this.OOOo00O0oo.oOoo00o0oO0o(this, listenerKey, clearFlags);
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    @NonNull
    public <TResult, A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2> Task<TResult> ooOOOoOOO(@NonNull TaskApiCall<A, TResult> methodCall) {
        // Request type 0; OOoo00O and OoOOO0oO0o use 1 and 2. The same three numbers are used by
        // oo0oOO0Oo, oOoOo and Oo0o0oO0.
        return o0Ooo0(0, methodCall);
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    @NonNull
    public <TResult, A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2> Task<TResult> OOoo00O(@NonNull TaskApiCall<A, TResult> methodCall) {
        return o0Ooo0(1, methodCall);
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    @NonNull
    public <TResult, A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2> Task<TResult> OoOOO0oO0o(@NonNull TaskApiCall<A, TResult> methodCall) {
        return o0Ooo0(2, methodCall);
    }

    // Hands the call to the manager and returns the task that receives its result.
    public final Task o0Ooo0(int requestType, @NonNull TaskApiCall methodCall) {
        // Each call gets a fresh completion source. The manager receives it together with this
        // client's mapper, and the returned task is the one the manager completes.
        TaskCompletionSource taskSource = new TaskCompletionSource<>();
        this.OOOo00O0oo.o0Ooo0(this, requestType, methodCall, taskSource, this.o0oo0OO00o0o);
        return taskSource.OOOOO0O();
    }

    @ApiMarker
    @NonNull
    public <A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2, T extends com.google.android.gms.common.api.internal.OO000oOoooo_2.OOOOO0O_2<? extends o0OoOoo0OOoo_2, A>> T oo0oOO0Oo(@NonNull T request) {
        // Returns the same object it was given, so the caller keeps a handle to the call it
        // submitted.
        o0O0oOOoO0(0, request);
        return request;
    }

    @ApiMarker
    @NonNull
    public <A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2, T extends com.google.android.gms.common.api.internal.OO000oOoooo_2.OOOOO0O_2<? extends o0OoOoo0OOoo_2, A>> T oOoOo(@NonNull T request) {
        o0O0oOOoO0(1, request);
        return request;
    }

    @ApiMarker
    @NonNull
    public <A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2, T extends com.google.android.gms.common.api.internal.OO000oOoooo_2.OOOOO0O_2<? extends o0OoOoo0OOoo_2, A>> T Oo0o0oO0(@NonNull T request) {
        o0O0oOOoO0(2, request);
        return request;
    }

    // Prepares the call and passes it to the manager with the given request type.
    public final com.google.android.gms.common.api.internal.OO000oOoooo_2.OOOOO0O_2 o0O0oOOoO0(int methodKey, @NonNull com.google.android.gms.common.api.internal.OO000oOoooo_2.OOOOO0O_2 methodCall) {
        // OO0oOoO0 runs on the call before the manager sees it, so the call is prepared before any
        // dispatch.
        methodCall.OO0oOoO0();
        this.OOOo00O0oo.o0O0oOOoO0(this, methodKey, methodCall);
        return methodCall;
    }

    @WorkerThread
    public final com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 Oo00O0(Looper looper, com.google.android.gms.common.api.internal.OoO00OOO0_2 callbacks) {
        // Client settings are rebuilt on each call from the current options, so account and scopes
        // reflect the options held now.
        ClientSettings settings = OOOo00O0oo().OOOOO0O();
        // checkNotNull throws if the api's OOOOO0O() returns null. The callbacks object is passed
        // in two argument positions.
        com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 client = Checks.checkNotNull(this.o00O0.OOOOO0O()).o00O0(this.OOOOO0O, looper, settings, this.oOO0oo0, callbacks, callbacks);
        String attributionTag = OoOoooO0oO00();
        // The tag is applied only when non-null, and only to clients of the two matching types; a
        // client of neither type is returned unchanged.
        if (attributionTag != null && (client instanceof com.google.android.gms.common.internal.OOOOO0O_2)) {
            ((com.google.android.gms.common.internal.OOOOO0O_2) client).Oo0oOOo(attributionTag);
        }
        if (attributionTag != null && (client instanceof ServiceBrokerClient)) {
            ((ServiceBrokerClient) client).setAccountName(attributionTag);
        }
        return client;
    }

    public final int oOo0o0OoOo0() {
        return this.OoOoo;
    }

    @ApiMarker
    @NonNull
    public O oOoOo0() {
        return (O) this.oOO0oo0;
    }

    @ApiMarker
    @NonNull
    public Context o0OoOoo0OOoo() {
        return this.OOOOO0O;
    }

    @ApiMarker
    @NonNull
    public Looper oOoo00o0oO0o() {
        return this.OOooOOoOOooO;
    }

    @ApiMarker
    @NonNull
    public OoOOO0oO0o o0oo0OO00o0o() {
        return this.O00O0o0o0OO0;
    }

    public final zact OO0oOoOoo(Context context, Handler handler) {
        // Builds fresh client settings from the current options for each new instance.
        return new zact(context, handler, OOOo00O0oo().OOOOO0O());
    }

    @ApiMarker
    @NonNull
    public <L> com.google.android.gms.common.api.internal.OO0OoO_2<L> oOOOo0ooO(@NonNull L listener, @NonNull String listenerType) {
        // Binds the listener to this client's looper from settings, so it is tied to that looper
        // rather than the caller's thread.
        return com.google.android.gms.common.api.internal.OOooOOoOOooO_2.OOOOO0O(listener, this.OOooOOoOOooO, listenerType);
    }

    @ApiMarker
    public static class OOOOO0O_2 {
        @ApiMarker
        @NonNull
        public static final OOOOO0O_2 o00O0 = new OOOOO0O_3().OOOOO0O();
        @NonNull
        public final StatusExceptionMapper OOOOO0O;
        @NonNull
        public final Looper OO000oOoooo;

        @ApiMarker
        public OOOOO0O_2(StatusExceptionMapper statusExceptionMapper, Account account, Looper looper) {
            this.OOOOO0O = statusExceptionMapper;
            this.OO000oOoooo = looper;
        }

        public OOOOO0O_2(StatusExceptionMapper statusExceptionMapper, Account account, Looper looper, OoOoooooo0_2 ignored) {
            // Delegates with a null account; the last argument is not used.
            this(statusExceptionMapper, null, looper);
        }

        @ApiMarker
        public static class OOOOO0O_3 {
            public StatusExceptionMapper OOOOO0O;
            public Looper OO000oOoooo;

            @ApiMarker
            public OOOOO0O_3() {
            }

            @ApiMarker
            @CanIgnoreReturnValue
            @NonNull
            public OOOOO0O_3 o00O0(@NonNull StatusExceptionMapper exceptionMapper) {
                // A null mapper is rejected here instead of falling back to the default; to get
                // the default, leave this setter uncalled.
                Checks.checkNotNull(exceptionMapper, "StatusExceptionMapper must not be null.");
                this.OOOOO0O = exceptionMapper;
                return this;
            }

            @ApiMarker
            @CanIgnoreReturnValue
            @NonNull
            public OOOOO0O_3 OO000oOoooo(@NonNull Looper looper) {
                Checks.checkNotNull(looper, "Looper must not be null.");
                this.OO000oOoooo = looper;
                return this;
            }

            @ApiMarker
            @NonNull
            public OOOOO0O_2 OOOOO0O() {
                // Defaults are written back into the builder's fields, so a later build from the
                // same builder reuses those same instances.
                if (this.OOOOO0O == null) {
                    this.OOOOO0O = new DefaultStatusExceptionMapper();
                }
                if (this.OO000oOoooo == null) {
                    this.OO000oOoooo = Looper.getMainLooper();
                }
                return new OOOOO0O_2(this.OOOOO0O, null, this.OO000oOoooo, null);
            }
        }
    }
}
