/*
 * Static helpers for creating and combining tasks. The factory methods return CompletableTask
 * instances that are already settled with a result, an exception or a cancellation. whenAll
 * attaches one CompletionCounter to each input on the background executor and returns the
 * counter's Void source. allAsList and whenAllResults chain a continuation on that source to
 * collect the inputs or their results. The blocking helpers refuse to run on the main thread,
 * attach a TaskCompletionWaiter and then read the outcome through getResultOrThrow.
 */
package tasks;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clientsettings.Checks;
import handlers.MainHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    @Deprecated
    @NonNull
    public static final <TResult> Task<TResult> call(@NonNull Callable<TResult> callback) {
        // Delegates with TaskExecutors.mainThreadExecutor as the executor.
        return call(TaskExecutors.mainThreadExecutor, callback);
    }

    @Deprecated
    @NonNull
    public static final <TResult> Task<TResult> call(@NonNull Executor executor, @NonNull Callable<TResult> callback) {
        Checks.checkNotNull(executor, "Executor must not be null");
        Checks.checkNotNull(callback, "Callback must not be null");
        CompletableTask<TResult> source = new CompletableTask<TResult>();
        // The callable is handed to the executor right away, and the task returned here is settled
        // by CallableRunner once the callable finishes.
        executor.execute(new CallableRunner(source, callback));
        return source;
    }

    @NonNull
    public static final Task<List<Task<?>>> allAsList(@Nullable Task<?>... tasks) {
        // A null or empty array yields an already successful task holding an empty list, not a
        // pending task.
        if (tasks != null && tasks.length != 0) {
            return allAsList(Arrays.asList(tasks));
        } else {
            Task<List<Task<?>>> t = forResult(Collections.emptyList());
            return t;
        }
    }

    @NonNull
    public static final Task<List<Task<?>>> allAsList(@Nullable Collection<? extends Task<?>> tasks) {
        // Uses the main-thread executor for the continuation that builds the list.
        return allAsList(TaskExecutors.mainThreadExecutor, tasks);
    }

    public static final <TResult> TResult withTimeout(@NonNull Task<TResult> task, long timeout, @NonNull TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        // Both checks reject calls from the main thread, because the wait below blocks the calling
        // thread.
        Checks.checkNotMainThread();
        Checks.checkNotMainLooper();
        Checks.checkNotNull(task, "Task must not be null");
        Checks.checkNotNull(unit, "TimeUnit must not be null");
        // A task that has already succeeded is read without attaching listeners; a failed or
        // canceled task takes the listener path below.
        if (task.isSuccessful()) {
            return (TResult) getResultOrThrow(task);
        } else {
            TaskCompletionWaiter waiter = new TaskCompletionWaiter<>(null);
            attachListeners(task, waiter);
            // A false return from awaitTimeout is treated as the deadline passing before the task
            // settled, and a true return falls through to read the outcome.
            if (!waiter.awaitTimeout(timeout, unit)) {
                throw new TimeoutException("Timed out waiting for Task");
            } else {
                return (TResult) getResultOrThrow(task);
            }
        }
    }

    /**
     * Registers one listener for success, failure and cancellation, with all three delivered on
     * the background executor.
     */
    public static void attachListeners(Task task, TaskListener listener) {
        Executor executor = TaskExecutors.backgroundExecutor;
        task.addOnSuccessListener(executor, listener);
        task.addOnFailureListener(executor, listener);
        task.addOnCanceledListener(executor, listener);
    }

    /**
     * Maps the task state to Future-style outcomes: success returns the result, cancellation
     * throws CancellationException, and any other state throws ExecutionException wrapping the
     * task's exception.
     */
    public static final Object getResultOrThrow(@NonNull Task<?> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        } else if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        } else {
            throw new ExecutionException(task.getException());
        }
    }

    @NonNull
    public static final Task<List<Task<?>>> allAsList(@NonNull Executor executor, @Nullable Task<?>... tasks) {
        if (tasks != null && tasks.length != 0) {
            return allAsList(executor, Arrays.asList(tasks));
        } else {
            Task<List<Task<?>>> t = forResult(Collections.emptyList());
            return t;
        }
    }

    @NonNull
    public static final Task<List<Task<?>>> allAsList(@NonNull Executor executor, @Nullable Collection<? extends Task<?>> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            // whenAll waits for every input to settle whatever its outcome, and WhenAllCombiner,
            // given the original collection, then produces the continuation task on the given
            // executor.
            return whenAll(tasks).continueWithTask(executor, new WhenAllCombiner(tasks));
        } else {
            Task<List<Task<?>>> t = forResult(Collections.emptyList());
            return t;
        }
    }

    @NonNull
    public static final Task<Void> whenAll(@Nullable Task<?>... tasks) {
        if (tasks != null && tasks.length != 0) {
            return whenAll(Arrays.asList(tasks));
        } else {
            return forResult(null);
        }
    }

    @NonNull
    public static final Task<Void> whenAll(@Nullable Collection<? extends Task<?>> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            for (Task<?> task : tasks) {
                // Every element is checked before any listener is attached, so a null entry fails
                // the call without leaving listeners on the earlier tasks.
                if (task == null) {
                    throw new NullPointerException("null tasks are not accepted");
                }
            }

            CompletableTask<Void> source = new CompletableTask<Void>();
            // The counter's total is the collection size, so the source completes only after each
            // listed entry reports. A task that appears twice in the collection is attached and
            // counted twice.
            CompletionCounter counter = new CompletionCounter(tasks.size(), source);

            for (Task<?> task : tasks) {
                attachListeners(task, counter);
            }

            return source;
        } else {
            return forResult(null);
        }
    }

    @NonNull
    public static final <TResult> Task<List<TResult>> whenAllResults(@Nullable Task... tasks) {
        if (tasks != null && tasks.length != 0) {
            return whenAllResults(Arrays.asList(tasks));
        } else {
            Task<List<TResult>> t = forResult(Collections.emptyList());
            return t;
        }
    }

    @NonNull
    public static final <TResult> Task<List<TResult>> whenAllResults(@NonNull Executor executor, @Nullable Task... tasks) {
        if (tasks != null && tasks.length != 0) {
            return whenAllResults(executor, Arrays.asList(tasks));
        } else {
            Task<List<TResult>> t = forResult(Collections.emptyList());
            return t;
        }
    }

    @NonNull
    public static final <TResult> Task<List<TResult>> whenAllResults(@Nullable Collection<? extends Task> tasks) {
        return whenAllResults(TaskExecutors.mainThreadExecutor, tasks);
    }

    @NonNull
    public static final <TResult> Task<List<TResult>> whenAllResults(@NonNull Executor executor, @Nullable Collection<? extends Task> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            // The raw cast lets the untyped collection pass to whenAll, and TaskResultsCollector
            // then runs through continueWith on the executor after all inputs settle.
            return whenAll((Collection) tasks).continueWith(executor, new TaskResultsCollector(tasks));
        } else {
            Task<List<TResult>> t = forResult(Collections.emptyList());
            return t;
        }
    }

    @NonNull
    public static final <TResult> Task<TResult> forResult(TResult result) {
        CompletableTask<TResult> source = new CompletableTask<TResult>();
        // The task is settled before it is returned, so callers receive an already completed task.
        source.setResult(result);
        return source;
    }

    @NonNull
    public static final <TResult> Task<TResult> failedTask(@NonNull Exception exception) {
        CompletableTask<TResult> source = new CompletableTask<TResult>();
        source.setException(exception);
        return source;
    }

    @NonNull
    public static final <TResult> Task<TResult> canceledTask() {
        CompletableTask<TResult> source = new CompletableTask<TResult>();
        source.trySetCanceled();
        return source;
    }

    @NonNull
    public static final <T> Task<T> withTimeout2(@NonNull Task<T> task, long timeout, @NonNull TimeUnit timeUnit) {
        Checks.checkNotNull(task, "Task must not be null");
        // Zero and negative timeouts are rejected; a positive timeout is converted to milliseconds
        // for the delayed post on the main looper.
        Checks.checkArgument(timeout > 0L, "Timeout must be positive");
        Checks.checkNotNull(timeUnit, "TimeUnit must not be null");
        // The returned task belongs to completionSource, which is shared by the delayed
        // TimeoutRunnable and the TaskCompleteAdapter; the adapter also receives the handler and
        // this timer.
        CancellableTask timer = new CancellableTask();
        TaskCompletionSource completionSource = new TaskCompletionSource(timer);
        MainHandler handler = new MainHandler(Looper.getMainLooper());
        Runnable runnable = new TimeoutRunnable(completionSource);
        // Example: a timeout of 2 with TimeUnit.SECONDS posts the runnable 2000 ms later.
        handler.postDelayed(runnable, timeUnit.toMillis(timeout));
        task.addOnCompleteListener(new TaskCompleteAdapter(handler, completionSource, timer));
        return completionSource.getTask();
    }

    public static <T> T await(@NonNull Task<T> task) throws ExecutionException, InterruptedException  {
        Checks.checkNotMainThread();
        Checks.checkNotMainLooper();
        Checks.checkNotNull(task, "Task must not be null");
        if (task.isSuccessful()) {
            return (T) getResultOrThrow(task);
        } else {
            TaskCompletionWaiter waiter = new TaskCompletionWaiter<>(null);
            attachListeners(task, waiter);
            // Unlike withTimeout, this wait has no deadline and returns only when the waiter is
            // released.
            waiter.await();
            return (T) getResultOrThrow(task);
        }
    }

}
