/*
 * Turns the success of an earlier task into a task carrying the ModuleInstallResponse held in a
 * shared AtomicReference, or into a failed task when the reference is empty.
 */
package moduleinstall2;

import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import java.util.concurrent.atomic.AtomicReference;

import moduleinstall.ModuleInstallClient;

public final class ModuleInstallResultMapper implements SuccessContinuation {

    public final AtomicReference responseRef;

    public ModuleInstallResultMapper(AtomicReference responseRef) {
        this.responseRef = responseRef;
    }

    @Override
    public final Task then(Object result) {
        // Read but never used.
        int marker = ModuleInstallClient.marker;
        // The incoming result is ignored and only the reference decides. For example, an empty
        // reference yields a failed task with RESULT_INTERNAL_ERROR even though the preceding task
        // succeeded.
        if (responseRef.get() != null) {
            return Tasks.forResult((ModuleInstallResponse) responseRef.get());
        }
        return Tasks.failedTask(new OO000oOoooo_2(Status.RESULT_INTERNAL_ERROR));
    }
}
