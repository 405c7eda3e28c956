/*
 * Bridges a status-based result holder to a Void completion source. setResult hands the status to
 * ResultUtils.setResultOrException with a null value, and setFailedResult turns a status into an
 * OO000oOoooo_2 exception.
 */
package app.location;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import api.telemetry.ResultUtils;
import app.clientsettings.Checks;
import tasks.TaskCompletionSource;

public final class VoidTaskCallback implements BaseImplementation.ResultHolder {

    public final TaskCompletionSource<Void> completionSource;

    public VoidTaskCallback(TaskCompletionSource<Void> taskCompletionSource) {
        // A null source fails here at construction rather than when a result arrives.
        Checks.checkNotNull(taskCompletionSource);
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final void setFailedResult(@Nullable Status status) {
        // A null status returns at once, leaving the source and its task untouched.
        if (status == null) {
            return;
        }

        completionSource.setException(new OO000oOoooo_2(status));
    }

    @Override
    public final void setResult(Object obj) {
        // The argument must be a Status, or the cast throws ClassCastException.
        ResultUtils.setResultOrException((Status) obj, null, completionSource);
    }
}
