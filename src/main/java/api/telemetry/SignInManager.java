/*
 * Tracks sign-in for one API client under an ApiKey and forwards the outcome to that client. A
 * successful sign-in stores the account accessor and scopes, but they reach the client only once
 * the connected flag is also set. Failures and suspensions look up the matching client in the
 * manager's map by ApiKey and pass it a ConnectionResult or the suspension cause. Connection
 * failures are instead posted through the manager as a runnable.
 */
package api.telemetry;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.OoO00OOO0_2;
import com.google.android.gms.common.api.internal.oOO0oo0_2;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.OOOOO0O_2;

import java.util.Set;

public final class SignInManager implements OOOOO0O_2.o00O0_2, SignInCallbacks {
  public final oOO0oo0_2 manager;
  public final com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 client;
  public final ApiKey apiKey;

  @Nullable
  public IAccountAccessor accountAccessor = null;

  @Nullable
  public Set scopes = null;
  public boolean connected = false;

  public SignInManager(
      oOO0oo0_2 manager, com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 client, ApiKey apiKey) {
    this.manager = manager;
    this.client = client;
    this.apiKey = apiKey;
  }

  public static void runSignIn(SignInManager signInManager) {
    signInManager.sendSignInResult();
  }

  public static com.google.android.gms.common.api.OOOOO0O_2.OOooOOoOOooO_2 getClient(SignInManager signInManager) {
    return signInManager.client;
  }

  public static ApiKey getApiKey(SignInManager signInManager) {
    return signInManager.apiKey;
  }

  /**
   * The boolean argument is ignored, and the flag is always set to true.
   */
  public static void markConnected(SignInManager signInManager, boolean b) {
    signInManager.connected = true;
  }

  @WorkerThread
  @Override
  public final void onSignInSuccess(@Nullable IAccountAccessor IAccountAccessor, @Nullable Set set) {
    // If either value is null, the call is treated as a failure with ConnectionResult code 4, and
    // nothing is stored.
    if (IAccountAccessor == null || set == null) {
      Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
      onSignInFailed(new ConnectionResult(4));
      return;
    }
    this.accountAccessor = IAccountAccessor;
    this.scopes = set;
    this.sendSignInResult();
  }

  @Override
  public final void OOOOO0O(@NonNull ConnectionResult connectionResult) {
    oOO0oo0_2.oo0oOO0Oo(this.manager).post(new ConnectionFailedRunnable(this, connectionResult));
  }

  @WorkerThread
  @Override
  public final void onSignInSuspended(int suspended) {
    OoO00OOO0_2 client =
        (OoO00OOO0_2) oOO0oo0_2.oOo0o0OoOo0(manager).get(apiKey);
    if (client != null) {
      // When the client's check passes, the suspension becomes a failure with code 17; otherwise
      // the suspension cause is passed on unchanged.
      if (OoO00OOO0_2.o0o00oOoo0O(client)) {
        client.oooOO(new ConnectionResult(17));
      } else {
        client.o0oo0OO00o0o(suspended);
      }
    }
  }

  @WorkerThread
  public final void sendSignInResult() {
    // Sends nothing until markConnected has run and a success has stored an accessor. Either order
    // works, provided this method is called again after the second of the two.
    if (this.connected && this.accountAccessor != null) {
      this.client.O0ooOOoo0(this.accountAccessor, this.scopes);
    }
  }

  @WorkerThread
  @Override
  public final void onSignInFailed(ConnectionResult p0) {
    OoO00OOO0_2 client = (OoO00OOO0_2) oOO0oo0_2.oOo0o0OoOo0(this.manager).get(this.apiKey);
    // If no client is registered for this key, the failure is dropped.
    if(client != null) {
      client.oooOO(p0);
    }
  }
}
