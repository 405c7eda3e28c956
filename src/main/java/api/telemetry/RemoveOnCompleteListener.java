/*
 * Completion listener that, once the task completes, removes its captured task source from the
 * registry's collection.
 */
package api.telemetry;

import androidx.annotation.NonNull;

import tasks.OnCompleteListener;
import tasks.Task;
import tasks.TaskCompletionSource;

public final class RemoveOnCompleteListener implements OnCompleteListener {
    public final api.telemetry.ClientRegistry2 registry;
    public final TaskCompletionSource taskSource;

    public RemoveOnCompleteListener(ClientRegistry2 registry, TaskCompletionSource taskSource) {
        this.registry = registry;
        this.taskSource = taskSource;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // The task argument is ignored, and removal uses the source captured at construction.
        api.telemetry.ClientRegistry2.getTaskSources(registry).remove(taskSource);
    }
}
