/*
 * Drives a client connection through two steps under the shared lock. In step 0, each client is
 * handed connection callbacks, and a sign-in client is built when some client requires sign-in.
 * Once an account is resolved, or sign-in is not needed, or its failure can be skipped, step 1
 * connects each client that has no result yet to its remote service on the executor. Each callback
 * counts down O00O0o0o0OO0, and the last one ends the step, finishes the connection, or fails it
 * with the recorded failure that has the lowest priority number. Results for failed or skipped
 * clients live in the notifier's Oo00O0 map, which later steps read to skip or disconnect those
 * clients, and static accessors let the executor tasks reach this state.
 */
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import app.availability.GoogleApiAvailabilityLight;
import app.clientsettings.Checks;
import app.clientsettings.ClientSettings;
import app.clientsettings.ImmutableScopes;
import signin.AccountSignInClient;
import telemetry.ApiConnectionCallbacks;
import api.telemetry.ClientOwner;
import api.telemetry.ClientReleaseTask;
import api.telemetry.GacExecutors;
import telemetry.ServiceConnectTask;
import telemetry.SignInCallbacks;

public final class Oo0o0oO0 implements oOOOO0_2 {

    public final Context o00O0;
    public final OO0oOoO0_2 OOOOO0O;
    @Nullable
    public final com.google.android.gms.common.api.OOOOO0O_2.OOOOO0O_3 OOoo00O;
    /**
     * Keyed by api; each value is the Boolean optional flag given to that api's callbacks.
     */
    public final Map OoO00OOO0;
    public final Lock OO000oOoooo;
    public final GoogleApiAvailabilityLight oOO0oo0;
    @Nullable
    public final ClientSettings OOOOOooooOO;
    // Futures of the tasks submitted while connecting
    public final ArrayList oOoOo;
    // Sign-in client, only built when an api requires sign-in
    @Nullable
    public AccountSignInClient O0ooOOoo0;
    // Callbacks still expected in the current step
    public int O00O0o0o0OO0;
    // Current step: 0 = service bindings and sign-in, 1 = getting remote service
    public int OoOoo = 0;
    /**
     * Connection hints merged from each client's connected callback; passed on as null when empty
     * once connecting finishes.
     */
    public final Bundle o0oo0OO00o0o = new Bundle();
    /**
     * Keys of optional clients that require sign-in; if sign-in is skipped, each of them without a
     * result is given a code-17 result.
     */
    public final Set OOOo00O0oo = new HashSet();
    /**
     * Stays true only while no required client needs sign-in; OO0oOoO0 uses it to decide whether a
     * sign-in failure can be skipped.
     */
    public boolean OoOOO0oO0o;
    @Nullable
    public IAccountAccessor oo0oOO0Oo;
    // Set once the sign-in response resolved an account
    public boolean ooOOOoOOO;
    /**
     * When true, the resolved account is saved as default, together with the OO0oOoO0 flag, once
     * connecting finishes.
     */
    public boolean oOOOO0;
    public boolean OO0oOoO0;
    // Failure that will stop the connection, with its priority
    @Nullable
    public ConnectionResult OO0OoO;
    /**
     * Priority of OO0OoO; a failure with a lower number replaces the stored one.
     */
    public int OOooOOoOOooO;
    // Set when a client requires sign-in
    public boolean Oo0o0oO0;

    /**
     * Only stores its arguments; no work starts until OOOOO0O is called.
     */
    public Oo0o0oO0(
            OO0oOoO0_2 connectionStateNotifier,
            @Nullable ClientSettings clientSettings,
            Map clientCallbacks,
            GoogleApiAvailabilityLight availability,
            @Nullable com.google.android.gms.common.api.OOOOO0O_2.OOOOO0O_3 clientBuilder,
            Lock lock,
            Context context) {
        this.oOoOo = new ArrayList();
        this.OOOOO0O = connectionStateNotifier;
        this.OOOOOooooOO = clientSettings;
        this.OoO00OOO0 = clientCallbacks;
        this.oOO0oo0 = availability;
        this.OOoo00O = clientBuilder;
        this.OO000oOoooo = lock;
        this.o00O0 = context;
    }

    /**
     * Executor tasks and callback objects reach this object's steps and fields through these
     * static methods.
     */
    public static void OO0oOoOoo(Oo0o0oO0 connecting) {
        connecting.ooOOOoOOO();
    }

    // Name of a connecting step for log messages
    public static final String OOOOOooooOO(int i) {
        // Any step other than 0 is named as the remote-service step.
        if (i != 0) {
            return "STEP_GETTING_REMOTE_SERVICE";
        }
        return "STEP_SERVICE_BINDINGS_AND_SIGN_IN";
    }

    public static ClientSettings OOOOo000ooO(Oo0o0oO0 connecting) {
        return connecting.OOOOOooooOO;
    }

    public static GoogleApiAvailabilityLight OOoo00O(Oo0o0oO0 connecting) {
        return connecting.oOO0oo0;
    }

    public static void Oo00O0(Oo0o0oO0 connecting, ConnectionResult result, com.google.android.gms.common.api.OOOOO0O_2 api, boolean optional) {
        connecting.Oo0o0oO0(result, api, optional);
    }

    public static Context OoO00OOO0(Oo0o0oO0 connecting) {
        return connecting.o00O0;
    }

    /**
     * Scopes to request at sign-in: the settings' base scopes plus the scopes of each api whose
     * client has no recorded result yet, so failed clients add nothing; with no settings the set
     * is empty.
     */
    public static Set OoOoooO0oO00(Oo0o0oO0 connecting) {
        ClientSettings settings = connecting.OOOOOooooOO;
        if (settings == null) {
            return Collections.EMPTY_SET;
        } else {
            HashSet scopes = new HashSet(settings.o0oo0OO00o0o());
            Map settingsByApi = connecting.OOOOOooooOO.ooOOOoOOO();
            Iterator<com.google.android.gms.common.api.OOOOO0O_2> apiIterator = settingsByApi.keySet().iterator();

            while(apiIterator.hasNext()) {
                com.google.android.gms.common.api.OOOOO0O_2 api = apiIterator.next();
                OO0oOoO0_2 state = connecting.OOOOO0O;
                com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey = api.OO000oOoooo();
                if (!state.Oo00O0.containsKey(clientKey)) {
                    scopes.addAll(((ImmutableScopes) settingsByApi.get(api)).scopes);
                }
            }
            return scopes;
        }
    }

    public static boolean OoOoooooo0(Oo0o0oO0 connecting) {
        return connecting.oOOOO0();
    }

    public static Lock o00oO00oO(Oo0o0oO0 connecting) {
        return connecting.OO000oOoooo;
    }

    public static boolean o0O0oOOoO0(Oo0o0oO0 connecting) {
        return connecting.Oo0o0oO0;
    }

    public static AccountSignInClient o0OoOoo0OOoo(Oo0o0oO0 connecting) {
        return connecting.O0ooOOoo0;
    }

    public static boolean o0Ooo0(Oo0o0oO0 connecting, int step) {
        return connecting.oo0oOO0Oo(0);
    }

    /**
     * Handles the sign-in response, and only while in step 0.
     */
    public static void oOOOo0ooO(Oo0o0oO0 connecting, zak response) {
        if (connecting.oo0oOO0Oo(0)) {
            ConnectionResult result = response.o00oO00oO();
            // On success, the account resolution carried in the response must succeed too; its
            // accessor and both save flags are kept, then ooOOOoOOO tries to leave step 0.
            if (result.Oo0oOOo()) {
                zav resolveResponse = Checks.checkNotNull(response.oOOOo0ooO());
                ConnectionResult resolveResult = resolveResponse.o00oO00oO();
                if (!resolveResult.Oo0oOOo()) {
                    String resultText = String.valueOf(resolveResult);
                    Exception exception = new Exception();
                    Log.wtf("GACConnecting", "Sign-in succeeded with resolve account failure: ".concat(resultText), exception);
                    connecting.OoOOO0oO0o(resolveResult);
                    return;
                }

                connecting.ooOOOoOOO = true;
                connecting.oo0oOO0Oo = Checks.checkNotNull(resolveResponse.oOOOo0ooO());
                connecting.oOOOO0 = resolveResponse.oOo0O0O0();
                connecting.OO0oOoO0 = resolveResponse.o0o00oOoo0O();
                connecting.ooOOOoOOO();
            } else if (connecting.OO0oOoO0(result)) {
                connecting.o0oo0OO00o0o();
                connecting.ooOOOoOOO();
            } else {
                connecting.OoOOO0oO0o(result);
            }
        }
    }

    public static void oOo0o0OoOo0(Oo0o0oO0 connecting, ConnectionResult result) {
        connecting.OoOOO0oO0o(result);
    }

    public static OO0oOoO0_2 oOoOo(Oo0o0oO0 connecting) {
        return connecting.OOOOO0O;
    }

    public static IAccountAccessor oOoOo0(Oo0o0oO0 connecting) {
        return connecting.oo0oOO0Oo;
    }

    public static void oOoo00o0oO0o(Oo0o0oO0 connecting) {
        connecting.o0oo0OO00o0o();
    }

    public static boolean oo0oOO0O00O(Oo0o0oO0 connecting, ConnectionResult result) {
        return connecting.OO0oOoO0(result);
    }

    /**
     * Failure callback of one client in step 1: the result is recorded and counted down, and the
     * last callback finishes the connection unless oOOOO0 found a stopping failure.
     */
    @Override
    @GuardedBy("lock")
    public final void O00O0o0o0OO0(ConnectionResult connectionResult, com.google.android.gms.common.api.OOOOO0O_2 apiName, boolean hasResolution) {
        if (oo0oOO0Oo(1)) {
            Oo0o0oO0(connectionResult, apiName, hasResolution);
            if (oOOOO0()) {
                O0ooOOoo0();
            }
        }
    }

    /**
     * Finishing order: the notifier is told first, clients are released on the executor, and the
     * sign-in client saves the account if asked and is disconnected without clearing it; then each
     * client with a recorded result is disconnected, and finally the hints are handed on.
     */
    @GuardedBy("lock")
    public final void O0ooOOoo0() {
        this.OOOOO0O.OOOOOooooOO();
        GacExecutors.getExecutor().execute(new ClientReleaseTask(this));
        if (this.O0ooOOoo0 != null) {
            if (this.oOOOO0) {
                this.O0ooOOoo0.saveDefaultAccount(Checks.checkNotNull(this.oo0oOO0Oo), this.OO0oOoO0);
            }
            OOOo00O0oo(false);
        }

        for (com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey : (Set<com.google.android.gms.common.api.OOOOO0O_2.o00O0_2>) this.OOOOO0O.Oo00O0.keySet()) {
            com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 client1 = Checks.checkNotNull((com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2) this.OOOOO0O.oOo0o0OoOo0.get(clientKey));
            client1.disconnect();
        }

        Bundle bundle = this.o0oo0OO00o0o.isEmpty() ? null : this.o0oo0OO00o0o;
        this.OOOOO0O.Oo0Oo.OO000oOoooo(bundle);
    }

    @Override
    public final void OO000oOoooo() {
    }

    @Override
    @GuardedBy("lock")
    public final boolean OO0OoO() {
        // Pending tasks are cancelled, the sign-in client is disconnected with account clearing,
        // and the notifier gets a null result; this disconnect returns true in every case.
        oooOO();
        OOOo00O0oo(true);
        this.OOOOO0O.OOoo00O((ConnectionResult) null);
        return true;
    }

    /**
     * True when a sign-in failure can be skipped: no required client needs sign-in and
     * result.o0o00oOoo0O() is false.
     */
    @GuardedBy("lock")
    public final boolean OO0oOoO0(ConnectionResult connectionResult) {
        return this.OoOOO0oO0o && !connectionResult.o0o00oOoo0O();
    }

    @Override
    @GuardedBy("lock")
    public final void OOOOO0O() {
        // Resets all per-attempt fields and the notifier's recorded results before the clients are
        // walked.
        this.OOOOO0O.Oo00O0.clear();
        this.Oo0o0oO0 = false;
        this.OO0OoO = null;
        this.OoOoo = 0;
        this.OoOOO0oO0o = true;
        this.ooOOOoOOO = false;
        this.oOOOO0 = false;
        Map hashMap = new HashMap();
        int needsSignIn = 0;
        Iterator<com.google.android.gms.common.api.OOOOO0O_2> clientIterator = this.OoO00OOO0.keySet().iterator();
        com.google.android.gms.common.api.OOOOO0O_2 api;
        boolean isOptional;
        com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 client;
        while (clientIterator.hasNext()) {
            api = (com.google.android.gms.common.api.OOOOO0O_2) clientIterator.next();
            OO0oOoO0_2 state = this.OOOOO0O;
            com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey = api.OO000oOoooo();
            client = Checks.checkNotNull((com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2) state.oOo0o0OoOo0.get(clientKey));
            // If any api's o00O0().OO000oOoooo() equals 1, the value ends non-zero and sign-in is
            // switched off below, even when clients require it.
            needsSignIn |= api.o00O0().OO000oOoooo() == 1 ? 1 : 0;
            isOptional = (Boolean) this.OoO00OOO0.get(api);
            if (client.O00O0o0o0OO0()) {
                this.Oo0o0oO0 = true;
                // An optional client needing sign-in is remembered so a skipped sign-in can give
                // it a result; a required one makes any sign-in failure stop the connection.
                if (isOptional) {
                    this.OOOo00O0oo.add(api.OO000oOoooo());
                } else {
                    this.OoOOO0oO0o = false;
                }
            }

            hashMap.put(client, new ApiConnectionCallbacks(this, api, isOptional));
        }

        if (needsSignIn != 0) {
            this.Oo0o0oO0 = false;
        }

        if (this.Oo0o0oO0) {
            Checks.checkNotNull(this.OOOOOooooOO);
            Checks.checkNotNull(this.OOoo00O);
            // The session id is the identity hash of the notifier's OO0o0oo0O object; one
            // SignInCallbacks instance serves as both callback arguments.
            this.OOOOOooooOO.oo0oOO0Oo(System.identityHashCode(this.OOOOO0O.OO0o0oo0O));
            SignInCallbacks callbacks = new SignInCallbacks(this, null);
            this.O0ooOOoo0 = (AccountSignInClient) this.OOoo00O.o00O0(this.o00O0, this.OOOOO0O.OO0o0oo0O.OO0oOoO0(), this.OOOOOooooOO, this.OOOOOooooOO.O0ooOOoo0(), callbacks, callbacks);
        }

        // Set to the client count; ooOOOoOOO only leaves step 0 once this count has fallen to
        // zero.
        this.O00O0o0o0OO0 = this.OOOOO0O.oOo0o0OoOo0.size();
        // The future is kept so oooOO can cancel the task if connecting stops.
        this.oOoOo.add(GacExecutors.getExecutor().submit(new ClientOwner(this, hashMap)));
    }

    @GuardedBy("lock")
    public final void OOOo00O0oo(boolean revokeAccess) {
        // The account is cleared only when revokeAccess is true and the sign-in client is still
        // connected; the accessor is dropped whenever a sign-in client exists.
        AccountSignInClient signInClient = this.O0ooOOoo0;
        if (signInClient != null) {
            if (signInClient.isConnected() && revokeAccess) {
                signInClient.clearAccount();
            }

            signInClient.disconnect();
            Checks.checkNotNull(this.OOOOOooooOO);
            this.oo0oOO0Oo = null;
        }

    }

    @Override
    public final OO000oOoooo_2.OOOOO0O_2 OOooOOoOOooO(OO000oOoooo_2.OOOOO0O_2 call) {
        // Calls cannot run before the connection is made; they can only be queued through oOO0oo0.
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @GuardedBy("lock")
    public final void Oo0o0oO0(ConnectionResult result, com.google.android.gms.common.api.OOOOO0O_2 apiName, boolean optional) {
        // A failure counts toward stopping the connection if the client is required, if
        // result.o0o00oOoo0O() is true, or if availability returns non-null for its error code.
        // Among such failures the lowest priority number wins and ties keep the first: stored
        // priority 2 is replaced by a new priority 1, but not by another 2.
        int needsSignInPriority = apiName.o00O0().OO000oOoooo();
        if ((!optional || result.o0o00oOoo0O() || this.oOO0oo0.oOO0oo0(result.o00oO00oO()) != null)
                && (this.OO0OoO == null || needsSignInPriority < this.OOooOOoOOooO)) {
            this.OO0OoO = result;
            this.OOooOOoOOooO = needsSignInPriority;
        }

        // Every result is recorded, stopping or not, so later steps skip this client.
        OO0oOoO0_2 state = this.OOOOO0O;
        com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey = apiName.OO000oOoooo();
        state.Oo00O0.put(clientKey, result);
    }

    @GuardedBy("lock")
    public final void OoOOO0oO0o(ConnectionResult failResult) {
        // Tasks are cancelled first; the account is cleared only when o0o00oOoo0O() is false, and
        // the failure goes to both the notifier and its Oo0Oo.
        oooOO();
        OOOo00O0oo(!failResult.o0o00oOoo0O());
        this.OOOOO0O.OOoo00O(failResult);
        this.OOOOO0O.Oo0Oo.o00O0(failResult);
    }

    @Override
    @GuardedBy("lock")
    public final void OoOoo(@Nullable Bundle connectionHint) {
        // Connected callback in step 1; the hints are merged before the count-down so a finishing
        // call already sees them.
        if (this.oo0oOO0Oo(1)) {
            if (connectionHint != null) {
                this.o0oo0OO00o0o.putAll(connectionHint);
            }

            if (this.oOOOO0()) {
                this.O0ooOOoo0();
            }

        }
    }

    @Override
    @GuardedBy("lock")
    public final void o00O0(int cause) {
        // A suspension at any point fails the whole connection with a code-8 result; cause is not
        // used.
        this.OoOOO0oO0o(new ConnectionResult(8, null));
    }

    @GuardedBy("lock")
    public final void o0oo0OO00o0o() {
        // Skipping sign-in clears the flag and empties the requested scopes. Each optional sign-in
        // client without a result gets a code-17 result, so step 1 counts it as done and finishing
        // disconnects it.
        this.Oo0o0oO0 = false;
        this.OOOOO0O.OO0o0oo0O.OoO00OOO0 = Collections.EMPTY_SET;
        Iterator clientKeyIterator = this.OOOo00O0oo.iterator();

        while(clientKeyIterator.hasNext()) {
            com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey = (com.google.android.gms.common.api.OOOOO0O_2.o00O0_2) clientKeyIterator.next();
            if (!this.OOOOO0O.Oo00O0.containsKey(clientKey)) {
                OO0oOoO0_2 state = this.OOOOO0O;
                ConnectionResult clientFailure = new ConnectionResult(17, null);
                state.Oo00O0.put(clientKey, clientFailure);
            }
        }

    }

    @Override
    public final OO000oOoooo_2.OOOOO0O_2 oOO0oo0(OO000oOoooo_2.OOOOO0O_2 event) {
        // Before connecting, calls are only added to the notifier's OO0o0oo0O queue and returned
        // unchanged.
        this.OOOOO0O.OO0o0oo0O.O0ooOOoo0.add(event);
        return event;
    }

    // Counts down one callback; true once the step ended without a failure
    @GuardedBy("lock")
    public final boolean oOOOO0() {
        // With 2 left, the first call returns false and the second reaches zero. A negative count
        // means an extra callback and fails with code 8. At zero, a stored failure wins: its
        // priority goes to the notifier's oooOO and connecting fails.
        --this.O00O0o0o0OO0;
        if (this.O00O0o0o0OO0 > 0) {
            return false;
        } else if (this.O00O0o0o0OO0 < 0) {
            Log.w("GACConnecting", this.OOOOO0O.OO0o0oo0O.Oo0Oo());
            Log.wtf("GACConnecting", "GoogleApiClient received too many callbacks for the given step. Clients may be in an unexpected state; GoogleApiClient will now disconnect.", new Exception());
            this.OoOOO0oO0o(new ConnectionResult(8, null));
            return false;
        } else if (this.OO0OoO != null) {
            this.OOOOO0O.oooOO = this.OOooOOoOOooO;
            this.OoOOO0oO0o(this.OO0OoO);
            return false;
        } else {
            return true;
        }
    }

    @GuardedBy("lock")
    public final boolean oo0oOO0Oo(int step) {
        // A callback for a step other than the current one logs the state and fails connecting
        // with code 8; callers drop the callback when false is returned.
        if (this.OoOoo != step) {
            Log.w("GACConnecting", this.OOOOO0O.OO0o0oo0O.Oo0Oo());
            Log.w("GACConnecting", "Unexpected callback in " + this.toString());
            Log.w("GACConnecting", "mRemainingConnections=" + this.O00O0o0o0OO0);
            String expectedStep = OOOOOooooOO(this.OoOoo);
            String receivedStep = OOOOOooooOO(step);
            Log.e("GACConnecting", "GoogleApiClient connecting is in step " + expectedStep + " but received callback for step " + receivedStep, new Exception());
            this.OoOOO0oO0o(new ConnectionResult(8, null));
            return false;
        } else {
            return true;
        }
    }

    @GuardedBy("lock")
    public final void ooOOOoOOO() {
        // Leaves step 0 only when every expected callback has arrived and sign-in is either off or
        // has resolved an account.
        if (this.O00O0o0o0OO0 == 0) {
            if (!this.Oo0o0oO0 || this.ooOOOoOOO) {
                ArrayList pendingServiceClients = new ArrayList();
                this.OoOoo = 1;
                // Step 1 counts every client again. Those with a recorded result are counted down
                // at once, which can finish connecting before any task runs; the rest share one
                // executor task.
                this.O00O0o0o0OO0 = this.OOOOO0O.oOo0o0OoOo0.size();

                for (com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey : (Set<com.google.android.gms.common.api.OOOOO0O_2.o00O0_2>) this.OOOOO0O.oOo0o0OoOo0.keySet()) {
                    if (this.OOOOO0O.Oo00O0.containsKey(clientKey)) {
                        if (this.oOOOO0()) {
                            this.O0ooOOoo0();
                        }
                    } else {
                        pendingServiceClients.add((com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2) this.OOOOO0O.oOo0o0OoOo0.get(clientKey));
                    }
                }

                // No task is submitted when every client already has a result.
                if (!pendingServiceClients.isEmpty()) {
                    ServiceConnectTask task = new ServiceConnectTask(this, pendingServiceClients);
                    this.oOoOo.add(GacExecutors.getExecutor().submit(task));
                }
            }
        }
    }

    public final void oooOO() {
        // Cancels every stored future with interruption, then empties the list.
        ArrayList futures = this.oOoOo;
        int count = futures.size();

        for (int i = 0; i < count; i++) {
            Object o = futures.get(i);
            Future future = (Future)o;
            future.cancel(true);
        }

        this.oOoOo.clear();
    }
}
