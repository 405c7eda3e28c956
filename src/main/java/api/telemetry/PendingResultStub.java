/*
 * Every override is final and ends in throw null, so subclasses cannot replace them and any call
 * fails with a NullPointerException.
 */
package api.telemetry;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultTransform;
import com.google.android.gms.common.api.TransformedResult;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.concurrent.TimeUnit;

import app.meta.ApiMarker;

/**
 * Abstract stub implementation of {@link PendingResult} whose methods all throw.
 */
@ApiMarker
public abstract class PendingResultStub<A extends Result, B extends Result> extends PendingResult<B> {

    /**
     * throw null raises a NullPointerException when executed, so no value ever reaches the caller.
     */
    @NonNull
    @Override
    public final B o00O0() {
        throw null;
    }

    @Override
    @NonNull
    public final B oOO0oo0(long timeout, @NonNull TimeUnit unit) {
        throw null;
    }

    @Override
    public final void OO0OoO() {
        throw null;
    }

    @Override
    public final boolean OOooOOoOOooO() {
        throw null;
    }

    @Override
    public final void OO000oOoooo(@NonNull PendingResult.StatusListener listener) {
        throw null;
    }

    @Override
    public final void OoOoo(@NonNull ResultCallback<? super B> callback) {
        throw null;
    }

    /**
     * Neither the callback nor the timeout is looked at before the throw.
     */
    @Override
    public final void O00O0o0o0OO0(@NonNull ResultCallback<? super B> callback, long timeout, @NonNull TimeUnit unit) {
        throw null;
    }

    @ResultIgnorabilityUnspecified
    @NonNull
    @Override
    public final <S extends Result> TransformedResult<S> o0oo0OO00o0o(@NonNull ResultTransform<? super B, ? extends S> transform) {
        // The transform is never applied, and the generic bounds only shape the signature.
        throw null;
    }
}
