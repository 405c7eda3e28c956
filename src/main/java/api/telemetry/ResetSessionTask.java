/*
 * SignInTask whose execute reaches the client's Oo0Oo field through OoOOO0oO0o.o0oo0OO00o0o and
 * calls OO000oOoooo on it with null.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.OoOOO0oO0o;
import com.google.android.gms.common.api.internal.oOOOO0_2;

public final class ResetSessionTask extends SignInTask {
    public final OoOOO0oO0o client;

    public ResetSessionTask(OoOOO0oO0o client, oOOOO0_2 request) {
        super(request);
        this.client = client;
    }

    @Override
    public final void execute() {
        OoOOO0oO0o.o0oo0OO00o0o(client).Oo0Oo.OO000oOoooo(null);
    }
}
