/*
 * Exposes a PendingResult through the oo0oOO0Oo type by forwarding each call to one
 * BasePendingResult delegate. Most methods pass their arguments straight through; OOOo00O0oo adds
 * a readiness check, and O0ooOOoo0 maps onto the delegate's OoOOO0oO0o rather than a same-named
 * method.
 */
package api.telemetry;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.oOOOo0ooO_2;
import com.google.android.gms.common.api.oOoo00o0oO0o_2;
import com.google.android.gms.common.api.oo0oOO0Oo;

import java.util.concurrent.TimeUnit;

import app.meta.ApiMarker;

@ApiMarker
public final class PendingResultWrapper<R extends Result> extends oo0oOO0Oo<R> {
    public final BasePendingResult delegate;

    public PendingResultWrapper(@NonNull PendingResult pendingResult) {
        // The cast requires the given PendingResult to be a BasePendingResult; any other
        // implementation fails here with ClassCastException.
        this.delegate = (BasePendingResult) pendingResult;
    }

    @Override
    public final void O00O0o0o0OO0(@NonNull ResultCallback<? super R> resultCallback, long j, @NonNull TimeUnit timeUnit) {
        this.delegate.O00O0o0o0OO0(resultCallback, j, timeUnit);
    }

    @Override
    public final boolean O0ooOOoo0() {
        // Reports the same readiness flag that OOOo00O0oo checks before it reads the result.
        return this.delegate.OoOOO0oO0o();
    }

    @Override
    public final void OO000oOoooo(@NonNull PendingResult.OOOOO0O_2 statusListener) {
        this.delegate.OO000oOoooo(statusListener);
    }

    @Override
    public final void OO0OoO() {
        this.delegate.OO0OoO();
    }

    @Override
    @NonNull
    public final R OOOo00O0oo() {
        // Throws instead of blocking when the delegate is not ready, so this call never waits.
        if (!this.delegate.OoOOO0oO0o()) {
            throw new IllegalStateException("Result is not available. Check that isDone() returns true before calling get().");
        }
        // A zero-millisecond wait is enough because readiness was just confirmed.
        return (R) this.delegate.oOO0oo0(0, TimeUnit.MILLISECONDS);
    }

    @Override
    public final boolean OOooOOoOOooO() {
        return this.delegate.OOooOOoOOooO();
    }

    @Override
    public final void OoOoo(@NonNull ResultCallback<? super R> resultCallback) {
        this.delegate.OoOoo(resultCallback);
    }

    @Override
    @NonNull
    public final R o00O0() {
        // The delegate's result is cast to R unchecked, so a mismatched type only surfaces where
        // the caller uses it.
        return (R) this.delegate.o00O0();
    }

    @Override
    @NonNull
    public final <S extends Result> oOOOo0ooO_2<S> o0oo0OO00o0o(@NonNull oOoo00o0oO0o_2<? super R, ? extends S> clientsettingstransform) {
        return this.delegate.o0oo0OO00o0o(clientsettingstransform);
    }

    @Override
    @NonNull
    public final R oOO0oo0(long j, @NonNull TimeUnit timeUnit) {
        return (R) this.delegate.oOO0oo0(j, timeUnit);
    }
}
