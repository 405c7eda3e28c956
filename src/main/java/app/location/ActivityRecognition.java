/*
 * Exposes static handles for activity recognition: a client key and client builder combined into
 * the API descriptor, a deprecated API object, and factory methods that build a LocationClient
 * from a Context or an Activity.
 */
package app.location;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.location.OoOoooO0oO00_2;

public class ActivityRecognition {
    public static final Api.ClientKey<OoOoooO0oO00_2> clientKey = new Api.ClientKey<OoOoooO0oO00_2>();
    public static final Api.AbstractClientBuilder<OoOoooO0oO00_2, Api.ApiOptions.NoOptions> clientBuilder = new VpnEventStore();

    @NonNull
    public static final String serviceName = "activity_recognition";

    @NonNull
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("ActivityRecognition.API", clientBuilder, clientKey);
    @Deprecated
    @NonNull
    public static final ActivityRecognitionApi activityRecognitionApi = new com.google.android.gms.internal.location.O00oO_2();

    @NonNull
    public static LocationClient createClient(@NonNull Context context) {
        return new LocationClient(context);
    }

    @NonNull
    public static LocationClient createClient(@NonNull Activity activity) {
        return new LocationClient(activity);
    }
}
