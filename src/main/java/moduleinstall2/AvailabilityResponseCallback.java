/*
 * Receives the reply to an areModulesAvailable request and settles the TaskCompletionSource it was
 * built with through ResultUtils.trySetResultOrException.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.internal.zaa;

import api.telemetry.ResultUtils;
import moduleinstall.ModuleInstallClient;

public final class AvailabilityResponseCallback extends zaa {

    public final TaskCompletionSource taskSource;

    /**
     * The client argument is not kept; only the task source is stored for the later reply.
     */
    public AvailabilityResponseCallback(ModuleInstallClient moduleInstallClient,
                                        TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    /**
     * The Nullable response is passed on unchecked together with status.
     */
    @Override
    public final void onAvailabilityResponse(
            Status status,
            @Nullable ModuleAvailabilityResponse response) {
        ResultUtils.trySetResultOrException(status, response, taskSource);
    }

}
