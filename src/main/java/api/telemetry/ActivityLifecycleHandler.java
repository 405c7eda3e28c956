/*
 * Declares the public entry point for posting callbacks tied to an activity's lifecycle, backed by
 * a registry looked up for that activity.
 */
package api.telemetry;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.meta.ApiMarker;

@ApiMarker
public abstract class ActivityLifecycleHandler {
    @NonNull
    @ApiMarker
    public static final ActivityLifecycleHandler of(@NonNull Activity activity) {
        // Each call creates a new handler object around the registry returned for this activity.
        return new ActivityLifecycleHandlerImpl(ActivityCallbackRegistry.forActivity(activity));
    }

    @NonNull
    @ApiMarker
    public abstract api.telemetry.ActivityLifecycleHandler postOnLifecycle(
            @NonNull Runnable callback);
}
