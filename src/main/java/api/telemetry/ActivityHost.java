/*
 * Wraps an Activity in a final Object field and offers type checks and casts over it. The Activity
 * constructor passes its argument to Checks.checkNotNull before storing it, while the
 * ContextWrapper constructor throws UnsupportedOperationException.
 */
package api.telemetry;

import android.app.Activity;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.clientsettings.Checks;

import app.meta.ApiMarker;

@ApiMarker
public class ActivityHost {
    public final Object host;

    public ActivityHost(@NonNull Activity activity) {
        Checks.checkNotNull(activity, "Activity must not be null");
        this.host = activity;
    }

    /**
     * Casts without checking, so a host that is not a FragmentActivity throws ClassCastException;
     * call isFragmentActivity first.
     */
    @NonNull
    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity) this.host;
    }

    @NonNull
    public final Activity getActivity() {
        return (Activity) this.host;
    }

    public final boolean isActivity() {
        return this.host instanceof Activity;
    }

    public final boolean isFragmentActivity() {
        return this.host instanceof FragmentActivity;
    }

    @ApiMarker
    public ActivityHost(@NonNull ContextWrapper contextWrapper) {
        throw new UnsupportedOperationException();
    }
}
