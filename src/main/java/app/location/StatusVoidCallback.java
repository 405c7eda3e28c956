/*
 * Callback that completes a void TaskCompletionSource from the status of a zzaa result.
 */
package app.location;

import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzah;

import api.telemetry.ResultUtils;
import tasks.TaskCompletionSource;

public class StatusVoidCallback extends zzah {
    public final TaskCompletionSource<Void> source;

    public StatusVoidCallback(TaskCompletionSource<Void> taskResultSource) {
        this.source = taskResultSource;
    }

    @Override
    public final void OOoooOOOoo(zzaa result) {
        // ResultUtils decides from the status whether the task gets a void result or an exception.
        ResultUtils.setVoidResultOrException(result.getStatus(), this.source);
    }

    @Override 
    public void zzc() {
    }
}
