/*
 * Declares the deprecated contract for starting and stopping activity-recognition updates
 * delivered through a PendingIntent; both calls require the activity-recognition permission and
 * return a PendingResult of Status.
 */
package app.location;

import android.app.PendingIntent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

@Deprecated
public interface ActivityRecognitionApi {
    /**
     * Stops updates that target the given callback intent.
     */
    @NonNull
    @RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    PendingResult<Status> removeActivityUpdates(@NonNull ApiClient2 client, @NonNull PendingIntent callbackIntent);
    /**
     * detectionIntervalMillis is the requested detection interval, in milliseconds.
     */
    @NonNull
    @RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    PendingResult<Status> requestActivityUpdates(@NonNull ApiClient2 client, long detectionIntervalMillis, @NonNull PendingIntent callbackIntent);
}
