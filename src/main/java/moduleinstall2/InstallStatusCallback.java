/*
 * Completes a task from a reply that carries only a Status, passing null as the value to
 * ResultUtils.trySetResultOrException.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.internal.zaa;

import api.telemetry.ResultUtils;
import moduleinstall.ModuleInstallClient;

public final class InstallStatusCallback extends zaa {

    public final TaskCompletionSource taskSource;

    /**
     * moduleInstallClient is accepted but not stored.
     */
    public InstallStatusCallback(ModuleInstallClient moduleInstallClient, TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onStatus(Status status) {
        ResultUtils.trySetResultOrException(status, null, taskSource);
    }
}
