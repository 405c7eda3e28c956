/*
 * Callback tied to one OOOOO0O_2 client that reports a connection outcome back to it. On success
 * it forwards RESULT_SUCCESS and returns true. On failure it either signals code 16 or forwards
 * the result to both the client's oOo0O0O0 handler and Oooo00OO.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import androidx.annotation.BinderThread;

import com.google.android.gms.common.ConnectionResult;

import client.PermissionManager;

public final class o0oo0OO00o0o extends PermissionManager {

    public final OOOOO0O_2 OoOoo;

    @BinderThread
    public o0oo0OO00o0o(OOOOO0O_2 gmsClient, int i, Bundle bundle) {
        super(gmsClient, i, null);
        this.OoOoo = gmsClient;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // When both client checks hold, the failure is replaced by code 16 and the original result
        // is not forwarded.
        if (this.OoOoo.OoOoooO0oO00() && OOOOO0O_2.O00OO000(this.OoOoo)) {
            OOOOO0O_2.O0OOoO(this.OoOoo, 16);
            return;
        }
        this.OoOoo.oOo0O0O0.OOOOO0O(connectionResult);
        this.OoOoo.Oooo00OO(connectionResult);
    }

    @Override
    public final boolean handleSuccess() {
        this.OoOoo.oOo0O0O0.OOOOO0O(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
