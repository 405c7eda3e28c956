/*
 * Provides an ApiClient2 in which every overridden method throws UnsupportedOperationException
 * with the same errorMessage, so any caller that treats it as a connected client fails at the
 * first call. None of the overrides read their arguments or change state, so a failed call leaves
 * the object as it was and later calls fail the same way. The only stored field is errorMessage.
 */
package api.telemetry;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.oOOOO0_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

public class ConnectionlessApiClient extends ApiClient2 {
    /**
     * Fixed text set in the constructor and reused by every override, so all failures carry the
     * same message.
     */
    public final String errorMessage;

    public ConnectionlessApiClient(String str) {
        this.errorMessage = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    /**
     * Even the override taking a timeout throws immediately; the long and TimeUnit are never read,
     * so no waiting happens.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final ConnectionResult OO0OoO(long j, @NonNull TimeUnit timeUnit) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * The three overrides taking a ConnectionCallbacks throw before touching the argument, so no
     * callback is ever stored or invoked by this class.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final void OO0oOoOoo(@NonNull ApiClient2.ConnectionCallbacks connectionCallbacks) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final void oOoo00o0oO0o(@NonNull ApiClient2.ConnectionCallbacks connectionCallbacks) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final boolean OOOOo000ooO(@NonNull ApiClient2.ConnectionCallbacks connectionCallbacks) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * Likewise, the three ConnectionFailedListener overrides keep no listener, and the
     * boolean-returning one never produces an answer.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final void o0O0oOOoO0(@NonNull ApiClient2.ConnectionFailedListener onConnectionFailedListener) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final void oOOOo0ooO(@NonNull ApiClient2.ConnectionFailedListener onConnectionFailedListener) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final boolean oOoOo0(@NonNull ApiClient2.ConnectionFailedListener onConnectionFailedListener) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * Throws even for dump-style arguments, so a diagnostic dump of this client fails instead of
     * printing nothing.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final void OOOo00O0oo(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * The no-argument overrides, whether they return boolean, void or ConnectionResult, all throw,
     * so state queries cannot be used to probe this client.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final boolean OOoo00O() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final boolean oOoOo() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final void o0oo0OO00o0o() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final void OoOoo() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final void o00oO00oO() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final ConnectionResult oOO0oo0() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * The per-API overrides taking an OOOOO0O_2 throw no matter which API is passed.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    @NonNull
    public final ConnectionResult oOOOO0(@NonNull OOOOO0O_2<?> api) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    @Override // com.google.android.gms.common.api.ApiClient2
    public final boolean OoO00OOO0(@NonNull OOOOO0O_2<?> api) {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * Throws rather than returning an oOOOO0_2 of Status, so no result object ever reaches the
     * caller.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final oOOOO0_2<Status> OOooOOoOOooO() {
        throw new UnsupportedOperationException(this.errorMessage);
    }

    /**
     * Throws for any FragmentActivity without reading it.
     */
    @Override // com.google.android.gms.common.api.ApiClient2
    public final void Oo00O0(@NonNull FragmentActivity fragmentActivity) {
        throw new UnsupportedOperationException(this.errorMessage);
    }
}
