/*
 * Turns a status notification into completion of a task: a successful status makes it read the
 * pending result with a 0 ms wait, map that value and set it as the task's result, while any other
 * status sets an exception built from that status.
 */
package app.clientsettings;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import tasks.TaskCompletionSource;

public final class StatusCallback implements com.google.android.gms.common.api.oOOOO0_2.OOOOO0O_2 {
    public final com.google.android.gms.common.api.oOOOO0_2 pendingResult;
    public final ResultHandler failureHandler;
    public final TaskCompletionSource resultHolder;
    public final LogHub.ResultMapper resultMapper;

    public StatusCallback(com.google.android.gms.common.api.oOOOO0_2 pendingResult, TaskCompletionSource taskCompletionSource, LogHub.ResultMapper resultMapper, ResultHandler resultHandler) {
        this.pendingResult = pendingResult;
        this.resultHolder = taskCompletionSource;
        this.resultMapper = resultMapper;
        this.failureHandler = resultHandler;
    }

    @Override
    public final void OOOOO0O(Status status) {
        // Only a successful status reads the pending result; a failed one never touches it.
        if (status.isSuccess()) {
            this.resultHolder.setResult(this.resultMapper.map(this.pendingResult.oOO0oo0(0L, TimeUnit.MILLISECONDS)));
        } else {
            this.resultHolder.setException(StatusResultUtils.createResult(status));
        }
    }
}
