package app.location;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.location.OoOoooO0oO00_2;

/**
 * Base for calls made through a ApiClient2, always bound to ActivityRecognition.API.
 */
public abstract class ActivityRecognitionTask <R extends Result> extends BaseImplementation.ApiMethodImpl<R, OoOoooO0oO00_2> {
    public ActivityRecognitionTask(ApiClient2 googleApiClient) {
        super(ActivityRecognition.API, googleApiClient);
    }
}
