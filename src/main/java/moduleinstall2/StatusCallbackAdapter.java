/*
 * Bridges the IStatusCallback Binder stub to a task: onResult passes the received Status, null as
 * the value, and the stored task source to ResultUtils.trySetResultOrException.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;

import api.telemetry.ResultUtils;
import moduleinstall.ModuleInstallClient;

public final class StatusCallbackAdapter extends IStatusCallback.Stub {

    public final TaskCompletionSource taskSource;

    /**
     * The client argument is dropped; only the task source is kept.
     */
    public StatusCallbackAdapter(ModuleInstallClient moduleInstallClient,
                                 TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status) {
        ResultUtils.trySetResultOrException(status, null, taskSource);
    }
}
