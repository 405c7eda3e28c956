/*
 * On completion, settles the wrapped task with a null result, using trySetResult rather than
 * setResult.
 */
package app.location;

import api.telemetry.CompletionCallback;
import tasks.TaskCompletionSource;

public final class NullResultCallback implements CompletionCallback {
    public final TaskCompletionSource result;

    public NullResultCallback(TaskCompletionSource taskCompletionSource) {
        result = taskCompletionSource;
    }

    @Override
    public final void onComplete() {
        result.trySetResult(null);
    }
}
