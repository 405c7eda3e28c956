/*
 * Turns a zzaa settings reply into task completion: status code 0 sets Boolean.TRUE, a missing
 * status fails the task with a code 8 status, and any other code fails it via
 * StatusResultUtils.createResult.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.Oo0o0oO0;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzah;

import app.clientsettings.StatusResultUtils;

import tasks.TaskCompletionSource;

public final class SettingsResultCallback extends zzah {
    public final TaskCompletionSource taskSource;

    public SettingsResultCallback(Oo0o0oO0<?> apiClient, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void OOoooOOOoo(zzaa result) throws RemoteException {
        Status status = result.getStatus();
        // Checked before getStatusCode so that a reply without a status fails the task instead of
        // throwing here.
        if (status == null) {
            this.taskSource.trySetException(new OO000oOoooo_2(new Status(8, "Got null status from location service")));
        } else if (status.getStatusCode() == 0) {
            this.taskSource.setResult(Boolean.TRUE);
        } else {
            this.taskSource.trySetException(StatusResultUtils.createResult(status));
        }
    }

    /**
     * zzc does nothing, so that notification has no effect on the task.
     */
    @Override
    public final void zzc() {
    }
}
