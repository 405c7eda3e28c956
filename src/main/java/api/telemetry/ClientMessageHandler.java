/*
 * Runs on the given Looper and turns message ids into static calls on the wrapped
 * GoogleApiClientImpl.
 */
package api.telemetry;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.GoogleApiClientImpl;

import handlers.BaseHandler;

public final class ClientMessageHandler extends BaseHandler {
    public final GoogleApiClientImpl client;

    public ClientMessageHandler(GoogleApiClientImpl googleApiClientImpl, Looper looper) {
        super(looper);
        this.client = googleApiClientImpl;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // Id 1 goes to ooOoO00000 and id 2 to o0o00oOoo0O; any other id, for example 7, is only
        // logged as a warning under the GoogleApiClientImpl tag and then dropped.
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                StringBuilder sb = new StringBuilder(31);
                sb.append("Unknown message id: ");
                sb.append(i);
                Log.w("GoogleApiClientImpl", sb.toString());
                return;
            }
            GoogleApiClientImpl.o0o00oOoo0O(this.client);
            return;
        }
        GoogleApiClientImpl.ooOoO00000(this.client);
    }
}
