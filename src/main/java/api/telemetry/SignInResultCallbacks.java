/*
 * Extends the client connection callbacks with one sign-in result callback taking a
 * ConnectionResult, the api involved and a hasApiCall flag.
 */
package api.telemetry;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.ApiClient2;

public interface SignInResultCallbacks extends ApiClient2.ConnectionCallbacks {
    void onSignInResult(ConnectionResult connectionResult, OOOOO0O_2 api, boolean hasApiCall);
}
