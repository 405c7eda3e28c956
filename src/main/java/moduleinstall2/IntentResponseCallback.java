/*
 * Settles the task waiting on a module-install intent request. The onIntentResponse override hands
 * the Status, the possibly null ModuleInstallIntentResponse and the stored task source to
 * ResultUtils.trySetResultOrException.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.internal.zaa;

import api.telemetry.ResultUtils;
import moduleinstall.ModuleInstallClient;

public final class IntentResponseCallback extends zaa {

    public final TaskCompletionSource taskSource;

    /**
     * Only taskSource is kept; the client parameter is ignored.
     */
    public IntentResponseCallback(ModuleInstallClient moduleInstallClient,
                                  TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onIntentResponse(
            Status status,
            @Nullable ModuleInstallIntentResponse response) {
        ResultUtils.trySetResultOrException(status, response, taskSource);
    }
}
