/*
 * Binder status callback that forwards each Status it receives to
 * ResultUtils.setVoidResultOrException, which uses the status to give the stored task source a
 * void result or an exception.
 */
package app.location;

import com.google.android.gms.common.api.Oo0o0oO0;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;

import api.telemetry.ResultUtils;

import tasks.TaskCompletionSource;

public final class StatusResultCallback extends IStatusCallback.Stub {
    public final TaskCompletionSource taskSource;

    public StatusResultCallback(Oo0o0oO0<?> locationClient, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void onResult(Status status) {
        ResultUtils.setVoidResultOrException(status, this.taskSource);
    }
}
