/*
 * Bridges a Status to a TaskCompletionSource: success completes the task with the given result,
 * failure completes it with the exception built by StatusResultUtils.createResult. The set
 * variants return nothing, while the try variant reports whether it completed the task.
 */
package api.telemetry;

import tasks.Task;
import tasks.TaskCompletionSource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import app.clientsettings.StatusResultUtils;

import app.meta.ApiMarker;

@ApiMarker
public class ResultUtils {
    @ApiMarker
    public static <ResultT> void setResultOrException(@NonNull Status status, @Nullable ResultT result, @NonNull TaskCompletionSource<ResultT> taskCompletionSource) {
        // Only Status.isSuccess decides the branch; the result argument is ignored on failure and
        // may be null on success.
        if (status.isSuccess()) {
            taskCompletionSource.setResult(result);
        } else {
            taskCompletionSource.setException(StatusResultUtils.createResult(status));
        }
    }

    @ApiMarker
    public static void setVoidResultOrException(@NonNull Status status, @NonNull TaskCompletionSource<Void> taskCompletionSource) {
        // Passes null as the result, so a successful Status completes the Void task with null.
        setResultOrException(status, null, taskCompletionSource);
    }

    // Converts a Task<Boolean> into a Task<Void>
    @Deprecated
    @ApiMarker
    @NonNull
    public static Task<Void> toVoidTask(@NonNull Task<Boolean> task) {
        return task.continueWith(new VoidContinuation());
    }

    @ResultIgnorabilityUnspecified
    @ApiMarker
    public static <ResultT> boolean trySetResultOrException(@NonNull Status status, @Nullable ResultT result, @NonNull TaskCompletionSource<ResultT> taskCompletionSource) {
        if (status.isSuccess()) {
            // Returns the boolean from trySetResult or trySetException unchanged, letting the
            // caller see whether this call completed the source.
            return taskCompletionSource.trySetResult(result);
        }
        return taskCompletionSource.trySetException(StatusResultUtils.createResult(status));
    }
}
