/*
 * SignInTask that carries a client and a response and, when executed, passes both to
 * Oo0o0oO0.oOOOo0ooO.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.Oo0o0oO0;
import com.google.android.gms.common.api.internal.oOOOO0_2;
import com.google.android.gms.signin.internal.zak;

public final class ResultDeliveryTask2 extends SignInTask {
    public final Oo0o0oO0 apiClient;

    public final zak response;

    public ResultDeliveryTask2(
            SignInApiManager manager, oOOOO0_2 request, Oo0o0oO0 ctx, zak result) {
        super(request);
        apiClient = ctx;
        response = result;
    }

    @Override
    public final void execute() {
        // The response is delivered only when execute runs, not at construction.
        Oo0o0oO0.oOOOo0ooO(apiClient, response);
    }
}
