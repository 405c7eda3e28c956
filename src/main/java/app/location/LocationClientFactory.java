/*
 * Creates the location service client: o00O0 casts the options argument but does not use it, then
 * passes the context, looper, both connection listeners and the client settings to a new
 * OoOoooO0oO00_2 registered under the name "locationServices".
 */
package app.location;

import android.content.Context;
import android.os.Looper;

import common.ClientConfig;
import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.internal.location.OoOoooO0oO00_2;

public final class LocationClientFactory extends OOOOO0O_2.OOOOO0O_3 {
    @Override
    public final OOOOO0O_2.OOooOOoOOooO_2 o00O0(Context context, Looper looper, ClientConfig clientSettings, Object obj, ApiClient2.ConnectionCallbacks connectionCallbacks, ApiClient2.ConnectionFailedListener connectionFailedListener) {
        // The cast only checks the options type; the options themselves are not used.
        OOOOO0O_2.oOO0oo0_2.oOO0oo0_3 options = (OOOOO0O_2.oOO0oo0_2.oOO0oo0_3) obj;
        return new OoOoooO0oO00_2(context, looper, connectionCallbacks, connectionFailedListener, "locationServices", clientSettings);
    }
}
