/*
 * Abstract call holding one OO0OoO_2.OOOOO0O_2 typed by L. Subclasses implement OO000oOoooo to act
 * on the client and complete a Boolean task, and OOOOO0O returns the holder given at construction.
 */
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import app.meta.ApiMarker;
import tasks.TaskCompletionSource;

@ApiMarker
public abstract class o0oo0OO00o0o<A extends com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2, L> {
    public final OO0OoO_2.OOOOO0O_2 OOOOO0O;

    @ApiMarker
    public o0oo0OO00o0o(@NonNull OO0OoO_2.OOOOO0O_2<L> holder) {
        this.OOOOO0O = holder;
    }

    @ApiMarker
    public abstract void OO000oOoooo(@NonNull A client, @NonNull TaskCompletionSource<Boolean> taskSource) throws RemoteException;

    @NonNull
    @ApiMarker
    public OO0OoO_2.OOOOO0O_2<L> OOOOO0O() {
        return this.OOOOO0O;
    }
}
