package app.coroutine;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmField;

import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Future 의 완료 결과로 코루틴 continuation 을 재개하는 콜백.
 */
public final class ContinuationCompletion<T> implements BiFunction {
    public ContinuationCompletion(@Nullable Continuation<? super T> cont) {
        this.cont = cont;
    }

    /**
     * 성공이면 값으로, 실패면 `CompletionException` 을 벗긴 원인으로 재개한다.
     * `cont` 가 null 이면 아무것도 하지 않는다.
     */
    public void complete(@Nullable T v, @Nullable Throwable failure) {
        Continuation<? super T> cont = this.cont;
        if (cont == null) return;

        if (failure == null) {
            cont.resumeWith(v);
        } else {
            // Failures from composed stages arrive wrapped in CompletionException. Resuming uses
            // the inner cause, or the wrapper itself when it has no cause.
            Throwable cause = (failure instanceof CompletionException) ? failure.getCause() : null;
            cont.resumeWith(
                    ResultKt.createFailure(cause != null ? cause : failure));
        }
    }

    @Override
    public Object apply(Object v, Object failure) {
        complete((T) v, (Throwable) failure);
        return Unit.INSTANCE;
    }

    /**
     * Volatile field; complete reads it once into a local so one value is used throughout the
     * call.
     */
    @Nullable @JvmField
    public volatile Continuation<? super T> cont;
}
