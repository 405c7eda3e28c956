/*
 * Bridges java.time.Duration to kotlinx.coroutines APIs that take millisecond longs, so Java
 * callers can pass Durations directly. Each wrapper sends its Duration through toMillisClamped
 * before delegating, so non-positive, sub-millisecond and oversized durations round the same way
 * everywhere. The suspending wrappers follow the Kotlin continuation convention: they take the
 * caller's Continuation and return either a result or the COROUTINE_SUSPENDED marker. No state is
 * kept between calls.
 */
package app.timeout;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

import kotlin.coroutines.Continuation;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.FlowPreview;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.selects.OnTimeoutKt;
import kotlinx.coroutines.selects.SelectBuilder;

import kotlin.Unit;

public final class Timeouts {
    @NotNull
    @FlowPreview
    public static <T> Flow<T> debounceFlow(@NotNull Flow<? extends T> flow,
                                           @NotNull Duration timeout) {
        // Any positive timeout becomes at least 1 ms, so a tiny Duration never truncates to a zero
        // window.
        return FlowKt.debounce(flow, toMillisClamped(timeout));
    }

    @NotNull
    @FlowPreview
    public static <T> Flow<T> sampleFlow(@NotNull Flow<? extends T> flow,
                                         @NotNull Duration period) {
        // A zero or negative period clamps to 0, which sample rejects with
        // IllegalArgumentException.
        return FlowKt.sample(flow, toMillisClamped(period));
    }

    // 非正数为 0，不足 1 毫秒取 1，超出 long 毫秒范围取 Long.MAX_VALUE
    public static long toMillisClamped(Duration duration) {
        // Example: Duration.ofMillis(-5) and Duration.ZERO both give 0.
        if (duration.compareTo(Duration.ZERO) <= 0) return 0;
        // Exactly 1 ms lands here as well; Duration.ofNanos(500_000) gives 1 instead of the 0
        // toMillis would truncate to.
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) return 1;
        // Long.MAX_VALUE is 9223372036854775807, that is 9223372036854775 seconds plus 807 ms, so
        // this test keeps toMillis from overflowing; anything at or beyond that boundary falls
        // through.
        if (duration.getSeconds() < Long.MAX_VALUE / 1_000
                || (duration.getSeconds() == Long.MAX_VALUE / 1_000
                && duration.getNano() < 807_000_000)) {
            // Sub-millisecond remainders are dropped, so 1.9 ms gives 1.
            return duration.toMillis();
        }
        return Long.MAX_VALUE;
    }

    @Nullable
    public static <T> Object runWithTimeoutOrNull(@NotNull Duration duration,
                                                  @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block,
                                                  @NotNull Continuation<? super T> $completion) {
        // Yields null rather than throwing when the block outlasts the limit.
        return TimeoutKt.withTimeoutOrNull(toMillisClamped(duration), block, $completion);
    }

    @Nullable
    public static <T> Object runWithTimeout(@NotNull Duration duration,
                                            @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block,
                                            @NotNull Continuation<? super T> $completion) {
        // On expiry this throws TimeoutCancellationException.
        return TimeoutKt.withTimeout(toMillisClamped(duration), block, $completion);
    }

    @Nullable
    public static Object delayFor(@NotNull Duration duration,
                                  @NotNull Continuation<? super Unit> $completion) {
        Object delay = DelayKt.delay(toMillisClamped(duration), $completion);
        // The suspension marker passes through unchanged; otherwise completion is reported as
        // Unit, as a Unit-returning suspend function must.
        return delay == IntrinsicsKt.getCOROUTINE_SUSPENDED()
                ? delay
                : Unit.INSTANCE;
    }

    public static <R> void onTimeout(@NotNull SelectBuilder<? super R> clause,
                                     @NotNull Duration duration,
                                     @NotNull Function1<? super Continuation<? super R>, ?> block) {
        // Registers a select clause that runs block if no other clause is chosen within the
        // clamped time.
        OnTimeoutKt.onTimeout(clause, toMillisClamped(duration), block);
    }
}
