/*
 * Callback contract for sign-in outcomes, annotated to run on a worker thread: failure delivers a
 * ConnectionResult, success a possibly null account accessor and set, suspension an int code.
 */
package api.telemetry;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

@WorkerThread
public interface SignInCallbacks {
    void onSignInFailed(ConnectionResult connectionResult);

    void onSignInSuccess(@Nullable IAccountAccessor resolveAccountResponse, @Nullable Set set);

    void onSignInSuspended(int i);
}
