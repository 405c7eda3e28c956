package app.coroutine;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.Future;

import kotlinx.coroutines.JobNode;

/**
 * 코루틴 Job 이 원인과 함께 끝나면 연결된 Future 를 취소하는 핸들.
 */
public final class FutureHandle extends JobNode {
    public FutureHandle(@NotNull Future<?> task) {
        this.future = task;
    }

    /** 원인이 있고 Future 가 아직 끝나지 않았으면 인터럽트 없이 취소한다. */
    @Override
    public void invoke(@Nullable Throwable throwable) {
        // A null cause leaves the future untouched. cancel(false) lets a running task finish
        // instead of interrupting it.
        if (throwable != null && !future.isDone()) {
            future.cancel(false);
        }
    }
    
    @Override
    public boolean getOnCancelling() {
        return false;
    }

    @NotNull public final Future<?> future;
}
