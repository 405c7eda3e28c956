package app.coroutine;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import kotlinx.coroutines.AbstractCoroutine;

import kotlin.Unit;

/**
 * 코루틴의 결과를 `CompletableFuture` 로 전달하고,
 * future 쪽에서 완료 콜백(`BiFunction`)이 오면 코루틴을 취소하는 어댑터.
 */
public final class FutureContinuation<T> extends AbstractCoroutine<T>
        implements BiFunction {
    public FutureContinuation(@NotNull CoroutineContext context,
                              @NotNull CompletableFuture<T> future) {
        super(context, true, true);
        this.future = future;
    }

    /**
     * 코루틴이 취소되었을 때 future 도 함께 예외로 완료.
     */
    @Override
    public void onCancelled(@NotNull Throwable cause, boolean handled) {
        // Completing an already finished future has no effect, so a future that finished first
        // keeps its own result.
        future.completeExceptionally(cause);
    }

    /**
     * 코루틴이 정상 완료하면 future 에 결과를 전달.
     */
    @Override
    public void onCompleted(T t) {
        future.complete(t);
    }

    /**
     * Raw BiFunction entry for the future's completion callback. Both arguments are cast
     * unchecked, and either may be null.
     */
    @Override
    public Object apply(Object value, Object error) {
        handleResult((T) value, (Throwable) error);
        return Unit.INSTANCE;
    }

    /**
     * future 가 완료되면 결과와 상관없이 이 코루틴을 취소한다.
     */
    public void handleResult(@Nullable T v, @Nullable Throwable failure) {
        // The future's value and failure are both ignored, so this runs the same way for every
        // outcome.
        cancel((java.util.concurrent.CancellationException) null);
    }

    @NotNull public final CompletableFuture<T> future;
}
