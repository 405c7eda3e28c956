/*
 * Declares the ApiClient2-based location calls: getLocationAvailability and getLastLocation return
 * their value directly, while update requests, removals, mock settings and flush return a
 * PendingResult of Status. Updates can be delivered to a listener, a listener on a given looper, a
 * PendingIntent, or a callback on a given looper, and each target type has its own removal method.
 */
package app.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

/**
 * Older blocking and PendingResult API, replaced by FusedLocationClient; every call takes a
 * connected ApiClient2.
 */
@Deprecated
public interface FusedLocationProviderApi {

    /**
     * Deprecated string constant kept on the interface.
     */
    @NonNull
    @Deprecated String LOCATION_ACTION = "com.google.android.location.LOCATION";

    /**
     * Same string value as FusedLocationClient.MOCK_LOCATION_KEY.
     */
    @NonNull String MOCK_LOCATION_KEY = "mockLocation";

    /* Location Availability */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    LocationAvailability getLocationAvailability(@NonNull ApiClient2 client);

    /* Request Location Updates */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    PendingResult<Status> requestLocationUpdates(@NonNull ApiClient2 client,
                                                 @NonNull LocationRequest request, @NonNull LocationListener listener);

    /**
     * Same as requestLocationUpdates but with the looper given explicitly; both listener forms are
     * undone by removeLocationUpdates.
     */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    PendingResult<Status> requestLocationUpdatesWithLooper(@NonNull ApiClient2 client,
                                                           @NonNull LocationRequest request, @NonNull LocationListener listener,
                                                           @NonNull Looper looper);

    /**
     * Undone by removeLocationPendingIntent with the same PendingIntent.
     */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    PendingResult<Status> requestLocationUpdatesPendingIntent(@NonNull ApiClient2 client,
                                                              @NonNull LocationRequest request, @NonNull PendingIntent pendingIntent);

    /**
     * Undone by removeLocationCallback with the same callback object.
     */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    PendingResult<Status> requestLocationUpdatesWithCallback(@NonNull ApiClient2 client,
                                                             @NonNull LocationRequest request, @NonNull LocationCallback callback,
                                                             @NonNull Looper looper);

    /* Remove Location Updates */
    @NonNull
    PendingResult<Status> removeLocationUpdates(@NonNull ApiClient2 client,
                                                @NonNull LocationListener listener);

    /**
     * Unlike the request methods, the removal methods carry no permission annotation.
     */
    @NonNull
    PendingResult<Status> removeLocationPendingIntent(@NonNull ApiClient2 client,
                                                      @NonNull PendingIntent pendingIntent);

    @NonNull
    PendingResult<Status> removeLocationCallback(@NonNull ApiClient2 client,
                                                 @NonNull LocationCallback callback);

    /**
     * Returns the Location directly rather than a PendingResult.
     */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    Location getLastLocation(@NonNull ApiClient2 client);

    /* Mock Locations */
    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    PendingResult<Status> setMockMode(@NonNull ApiClient2 client, boolean mockMode);

    @NonNull
    @RequiresPermission(anyOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION } )
    PendingResult<Status> setMockLocation(@NonNull ApiClient2 client, @NonNull Location location);

    /**
     * Declared without a permission annotation, like the removals.
     */
    @NonNull
    PendingResult<Status> flushLocations(@NonNull ApiClient2 client);
}
