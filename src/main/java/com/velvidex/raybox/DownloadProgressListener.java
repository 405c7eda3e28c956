package com.velvidex.raybox;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountManagerResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An account manager request as a future: doWork sends it with response as the reply address;
 * the result (or an intent the activity starts) completes the future and runs the callback.
 */
public abstract class DownloadProgressListener extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
    public final IAccountManagerResponse response;
    public final Handler handler;
    public final AccountManagerCallback<Bundle> callback;
    public final Activity activity;

    public DownloadProgressListener(Activity activity, Handler handler, AccountManagerCallback<Bundle> callback) {
        super(new Callable<Bundle>() {
            @Override
            public Bundle call() {
                throw new IllegalStateException("this should never be called");
            }
        });
        this.handler = handler;
        this.callback = callback;
        this.activity = activity;
        this.response = new IAccountManagerResponse.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                Intent intent = bundle == null ? null : (Intent) bundle.getParcelable("intent");
                if (intent != null && DownloadProgressListener.this.activity != null) {
                    DownloadProgressListener.this.activity.startActivity(intent);
                } else {
                    set(bundle);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (code == 4) {
                    cancel(true);
                } else {
                    setException(new AuthenticatorException(message));
                }
            }
        };
    }

    public abstract void doWork() throws RemoteException;

    public final AccountManagerFuture<Bundle> start() {
        try {
            doWork();
        } catch (RemoteException e) {
            setException(e);
        }
        return this;
    }

    @Override
    protected void done() {
        if (callback != null) {
            Handler h = handler == null ? new Handler(Looper.getMainLooper()) : handler;
            h.post(new Runnable() {
                @Override
                public void run() {
                    callback.run(DownloadProgressListener.this);
                }
            });
        }
    }

    public Bundle internalGetResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            return timeout == null ? get() : get(timeout, unit);
        } catch (CancellationException | TimeoutException | InterruptedException e) {
            throw new OperationCanceledException();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof AuthenticatorException) {
                throw (AuthenticatorException) cause;
            }
            throw new AuthenticatorException(cause);
        } finally {
            cancel(true);
        }
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return internalGetResult(null, null);
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return internalGetResult(timeout, unit);
    }
}
