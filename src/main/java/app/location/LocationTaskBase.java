package app.location;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.location.OoOoooO0oO00_2;

/**
 * Base for the older ApiClient2-style calls, bound to the same API as FusedLocationClient.
 */
public abstract class LocationTaskBase<R extends Result> extends BaseImplementation.ApiMethodImpl<R, OoOoooO0oO00_2> {

    public LocationTaskBase(ApiClient2 apiClient) {
        super(ObjectUtil.API, apiClient);
    }
}
