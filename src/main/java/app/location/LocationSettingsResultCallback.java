/*
 * Turns a LocationSettingsResult into the outcome of a TaskCompletionSource. setResult completes
 * the task with a LocationSettingsResponse on success and fails it with one of two exception types
 * otherwise. setFailedResult always fails the task.
 */
package app.location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;
import tasks.TaskCompletionSource;

public final class LocationSettingsResultCallback implements BaseImplementation.ResultHolder {
    public final TaskCompletionSource<LocationSettingsResponse> source;

    public LocationSettingsResultCallback(TaskCompletionSource<LocationSettingsResponse> taskResultSource) {
        this.source = taskResultSource;
    }

    @Override
    public final void setFailedResult(Status status) {
        this.source.setException(new com.google.android.gms.common.api.OO000oOoooo_2(status));
    }

    @Override
    public final void setResult(Object obj) {
        LocationSettingsResult locationSettingsResult = (LocationSettingsResult) obj;
        Status status = locationSettingsResult.getStatus();
        // The check order matters: a status that carries a resolution gets OoO00OOO0_2 rather than
        // the plain OO000oOoooo_2 used below.
        if (status.isSuccess()) {
            this.source.setResult(new LocationSettingsResponse(locationSettingsResult));
        } else if (status.hasResolution()) {
            this.source.setException(new com.google.android.gms.common.api.OoO00OOO0_2(status));
        } else {
            this.source.setException(new com.google.android.gms.common.api.OO000oOoooo_2(status));
        }
    }
}
