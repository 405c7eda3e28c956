/*
 * Handles calls and disconnects once the client is connected. Each call is registered with the
 * notifier's queue and run straight on its client, or failed with status 17 when that client has a
 * recorded result and is not connected. Disconnecting waits while listeners in OO0o0oo0O.o00oO00oO
 * remain, and the OO000oOoooo flag ties that wait to OOOo00O0oo and to the reset task posted from
 * OO000oOoooo.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;
import android.os.DeadObjectException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.util.Set;

import app.clientsettings.Checks;
import api.telemetry.ResetSessionTask;
import api.telemetry.StatusListener;

public final class OoOOO0oO0o implements oOOOO0_2 {

    public final OO0oOoO0_2 OOOOO0O;
    // Set while disconnecting waits for pending entries to be released
    public boolean OO000oOoooo = false;

    public OoOOO0oO0o(OO0oOoO0_2 connectionStateNotifier) {
        this.OOOOO0O = connectionStateNotifier;
    }

    public static OO0oOoO0_2 o0oo0OO00o0o(OoOOO0oO0o state) {
        return state.OOOOO0O;
    }

    @Override
    public final void O00O0o0o0OO0(ConnectionResult result, com.google.android.gms.common.api.OOOOO0O_2 apiName, boolean hasResolution) {
    }

    @Override
    public final OO000oOoooo_2.OOOOO0O_2 oOO0oo0(OO000oOoooo_2.OOOOO0O_2 call) {
        this.OOooOOoOOooO(call);
        return call;
    }

    @Override
    public final void OO000oOoooo() {
        // Only a pending disconnect wait posts the reset task, and the flag is cleared first so it
        // posts once.
        if (this.OO000oOoooo) {
            this.OO000oOoooo = false;
            this.OOOOO0O.oOoOo(new ResetSessionTask(this, this));
        }

    }

    @Override
    public final boolean OO0OoO() {
        // A second disconnect during the wait returns false without signalling the listeners
        // again.
        if (this.OO000oOoooo) {
            return false;
        } else {
            Set futures = this.OOOOO0O.OO0o0oo0O.o00oO00oO;
            if (futures != null && !futures.isEmpty()) {
                this.OO000oOoooo = true;

                for (Object future : futures) {
                    StatusListener listener = (StatusListener) future;
                    // Each listener is signalled and false is returned; OOOo00O0oo later clears
                    // the flag and retries.
                    listener.O0ooOOoo0();
                }

                return false;
            } else {
                this.OOOOO0O.OOoo00O((ConnectionResult) null);
                return true;
            }
        }
    }

    @Override
    public final void OOOOO0O() {
    }

    @Override
    public final OO000oOoooo_2.OOOOO0O_2 OOooOOoOOooO(OO000oOoooo_2.OOOOO0O_2 call) {
        try {
            this.OOOOO0O.OO0o0oo0O.oOoo00o0oO0o.OOOOO0O(call);
            oo0oOO0Oo clientImpl = this.OOOOO0O.OO0o0oo0O;
            com.google.android.gms.common.api.OOOOO0O_2.o00O0_2 clientKey = call.oOoOo0();
            com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 client = (com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2) clientImpl.OOOOOooooOO.get(clientKey);
            Checks.checkNotNullWithMessage(client, "Appropriate Api was not requested.");
            // A disconnected client with a recorded result fails the call with status 17 instead
            // of running it.
            if (!client.isConnected() && this.OOOOO0O.Oo00O0.containsKey(call.oOoOo0())) {
                call.OOOOO0O(new Status(17));
                return call;
            } else {
                call.OoOoooO0oO00(client);
                return call;
            }
        } catch (DeadObjectException e) {
            // A dead remote object posts a state task instead of failing the call; the call is
            // still returned.
            this.OOOOO0O.oOoOo(new O0ooOOoo0(this, this));
            return call;
        }
    }

    public final void OOOo00O0oo() {
        if (this.OO000oOoooo) {
            this.OO000oOoooo = false;
            // Clears the wait, runs the queue's OO000oOoooo step, then retries the disconnect,
            // which completes if no listeners remain.
            this.OOOOO0O.OO0o0oo0O.oOoo00o0oO0o.OO000oOoooo();
            this.OO0OoO();
        }

    }

    @Override
    public final void OoOoo(@Nullable Bundle bundle) {
    }

    @Override
    public final void o00O0(int errorCode) {
        // The notifier gets a null result, and the pending-wait flag is passed on with the error
        // code.
        this.OOOOO0O.OOoo00O((ConnectionResult) null);
        boolean willReconnect = this.OO000oOoooo;
        this.OOOOO0O.Oo0Oo.OOOOO0O(errorCode, willReconnect);
    }
}
