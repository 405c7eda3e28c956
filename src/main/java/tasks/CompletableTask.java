package tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clientsettings.Checks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Implementation of the Task class that can be manually completed.
 */
public final class CompletableTask<TResult> extends Task<TResult> {

    /**
     * Lock for synchronization
     */
    public final Object lock = new Object();

    /**
     * Listeners attached to the task
     */
    @SuppressWarnings("rawtypes")
    public final ListenerQueue listeners = new ListenerQueue();

    /** if task is completed. */
    public boolean completed;

    /** Result if task was completed successfully. */
    public @Nullable TResult result;

    /** Exception if task failed. */
    public @Nullable Exception exception;

    /** If task was canceled. */
    public volatile boolean canceled;

    /**
     * @return Result if available.
     */
    @Override
    public final TResult getResult() {
        // Order matters: an incomplete task throws first, then a canceled one throws
        // CancellationException, and only then is a stored failure wrapped in
        // TaskRuntimeException.
        synchronized(lock) {
            ensureComplete();
            throwIfCanceled();
            if(exception != null) throw new TaskRuntimeException(exception);
            return result;
        }
    }

    @Override
    public final <X extends Throwable> TResult getResultOrThrow(@NonNull Class<X> className) throws X {
        // Same checks as getResult, but a failure that is an instance of the requested class is
        // thrown as is instead of being wrapped.
        synchronized (lock) {
            ensureComplete();
            throwIfCanceled();
            if(className.isInstance(exception)) {
                X throwable = className.cast(exception);
                throw throwable;
            }
            // A failure of any other type is still wrapped, so callers asking for one class may
            // also get a TaskRuntimeException.
            if(exception != null) throw new TaskRuntimeException(exception);
            return result;
        }
    }

    /**
     * @return The exception if available.
     */
    @Override
    public final @Nullable Exception getException() {
        // Null both while the task is pending and after success or cancellation, so a null here
        // does not by itself mean success.
        synchronized(lock) { return exception; }
    }

    /**
     * @return If the task is complete.
     */
    @Override
    public final boolean isComplete() {
        synchronized(lock) { return completed; }
    }

    /**
     * Sets the result. Throws if the task is already completed.
     * @param result Result of the task.
     */
    public final void setResult(@Nullable TResult result) {
        // Completion is recorded under the lock so only one of the set or try-set methods can win,
        // and the second setter throws.
        synchronized(lock) {
            throwIfComplete();
            completed = true;
            this.result = result;
        }
        // Listeners are drained outside the lock, so a listener that reads this task through the
        // locking getters cannot deadlock against the completing thread.
        listeners.drain(this);
    }

    /**
     * Sets the exception. Throws if the task is already completed.
     * @param e Exception of the task.
     */
    public final void setException(@NonNull Exception e) {
        // Rejected before locking so a null can never leave the task completed with neither result
        // nor exception, which isSuccessful would report as success.
        Checks.checkNotNull(e, "Exception must not be null");
        synchronized(lock) {
            throwIfComplete();
            completed = true;
            exception = e;
        }
        listeners.drain(this);
    }

    /**
     * Tries to set the result. Will fail if the task is already completed.
     * @param result Result of the task.
     * @return The success of the operation.
     */
    @SuppressWarnings("rawtypes")
    public final boolean trySetResult(@Nullable TResult result) {
        // Unlike setResult, a race with another completer is reported as false instead of thrown,
        // which suits sources such as timeouts that may lose.
        synchronized(lock) {
            if(completed) return false;
            completed = true;
            this.result = result;
        }
        listeners.drain(this);
        return true;
    }

    /**
     * Tries to set the exception. Will fail if the task is already completed.
     * @param e Exception of the task.
     * @return The success of the operation.
     */
    @SuppressWarnings("rawtypes")
    public final boolean trySetException(@NonNull Exception e) {
        Checks.checkNotNull(e, "Exception must not be null");
        synchronized(lock) {
            if(completed) return false;
            completed = true;
            exception = e;
        }
        listeners.drain(this);
        return true;
    }

    /**
     * Tries to mark the task as canceled. Will fail if the task is already completed.
     * @return The success of the operation.
     */
    @SuppressWarnings("rawtypes")
    public final boolean trySetCanceled() {
        // Canceled is recorded with completed, so getResult and getResultOrThrow see it and throw
        // CancellationException.
        synchronized(lock) {
            if(completed) return false;
            completed = true;
            canceled = true;
        }
        listeners.drain(this);
        return true;
    }

    /**
     * @return If the task was successful.
     */
    @Override
    public final boolean isSuccessful() {
        // A null result still counts as success; only cancellation or a stored exception make this
        // false.
        synchronized(lock) { return completed && !canceled && exception == null; }
    }

    /**
     * @return If the task has been canceled.
     */
    @Override
    public final boolean isCanceled() { return canceled; }

    /**
     * Returns a task whose result will be obtained from a given continuation, which is run
     * on the main thread executor once this task completes.
     *
     * @param continuation Continuation to be launched.
     * @param <TContinuationResult> Type of the result.
     * @return Task that will be resolved with the result of the continuation.
     */
    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(@NonNull Continuation<TResult, TContinuationResult> continuation) {
        // With no executor given, the continuation runs on the main thread.
        return continueWith(TaskExecutors.mainThreadExecutor, continuation);
    }

    /**
     * Returns a task whose result will be obtained from a given continuation, which is run
     * on the given executor once this task completes, whether it succeeded or not.
     *
     * @param continuation Continuation to be launched.
     * @param <TContinuationResult> Type of the result.
     * @return Task that will be resolved with the result of the continuation.
     */
    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
        // The listener is queued before checking completion, so a task that is already complete
        // still runs it through notifyListeners.
        CompletableTask<TContinuationResult> result = new CompletableTask<>();
        listeners.enqueue(new ContinuationRunnerListener(executor, continuation, result));
        // If the task completes between enqueue and this call, the completing thread also drains,
        // so the queue must not hand one listener out twice.
        notifyListeners();
        return result;
    }


    /**
     * Returns a task that will execute a given continuation and whose result will be the resulting task.
     * @param runnable Continuation to run with the result of this task.
     * @param <TContinuationResult> Type of the result.
     * @return Task that will be resolved with the result of the resulting task.
     */
    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(@NonNull SuccessContinuation<TResult, TContinuationResult> runnable) {
        return onSuccessTask(TaskExecutors.mainThreadExecutor, runnable);
    }

    /**
     * Returns a task that will execute a given continuation and whose result will be the resulting task.
     * @param runnable Continuation to run with the result of this task.
     * @param <TContinuationResult> Type of the result.
     * @return Task that will be resolved with the result of the resulting task.
     */
    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(@NonNull Executor executor, @NonNull SuccessContinuation<TResult, TContinuationResult> runnable) {
        CompletableTask<TContinuationResult> result = new CompletableTask<>();
        // Unlike continueWith, the continuation is meant to run only when this task succeeded.
        listeners.enqueue(new ContinuationListener<>(executor, runnable, result));
        notifyListeners();
        return result;
    }

    /**
     * Returns a task that will execute a given continuation and that will resolve to the result of the returned task.
     * @param continuation Continuation to execute.
     * @param <TContinuationResult> Type of the result of the returned task and the resulting Task.
     * @return Task that will be resolved with the result of the returned task.
     */
    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        return continueWithTask(TaskExecutors.mainThreadExecutor, continuation);
    }

    /**
     * Returns a task that will execute a given continuation and that will resolve to the result of the returned task.
     * @param continuation Continuation to execute.
     * @param <TContinuationResult> Type of the result of the returned task and the resulting Task.
     * @return Task that will be resolved with the result of the returned task.
     */
    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        CompletableTask<TContinuationResult> result = new CompletableTask<>();
        // The continuation returns a task, and the returned task is resolved only when that inner
        // task settles.
        listeners.enqueue(new TaskContinuation<>(executor, continuation, result));
        notifyListeners();
        return result;
    }

    /**
     * Method to call when the task has been solved, to notify the listeners of its completion.
     * This method will return immediately if the task isn't complete.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void notifyListeners() {
        // The lock is released before draining, so the drain may run concurrently with a
        // completing thread.
        synchronized(lock) { if(!completed) return; }
        listeners.drain(this);
    }

    /** Throws if the task is not yet complete. */
    public final void ensureComplete() {
        // Reads completed without the lock, so it is only reliable for callers already holding it,
        // as getResult does.
        Checks.checkState(completed, "Task is not yet complete");
    }

    /** Throws if the task has been canceled. */
    public final void throwIfCanceled() { if(canceled) throw new CancellationException("Task is already canceled."); }

    /** Throws if the task has already been completed. */
    public final void throwIfComplete() {
        if(completed) throw AlreadyCompletedException.of(this);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
        listeners.enqueue(new CompletionDispatcher(executor, listener));
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TResult> listener) {
        // Activity-bound listeners always run on the main thread and are also registered with the
        // activity's stop callback, which can clear them.
        CompletionDispatcher listenerWrapper = new CompletionDispatcher(TaskExecutors.mainThreadExecutor, listener);
        listeners.enqueue(listenerWrapper);
        // Registration with the stop callback happens before notifyListeners, so it exists even
        // for a task that is already complete.
        TaskStopCallback stopCallback = TaskStopCallback.getInstance(activity);
        stopCallback.addListener(listenerWrapper);
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        ListenerRegistrar listenerWrapper = new ListenerRegistrar(executor, listener);
        listeners.enqueue(listenerWrapper);
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        ListenerRegistrar listenerWrapper = new ListenerRegistrar(TaskExecutors.mainThreadExecutor, listener);
        listeners.enqueue(listenerWrapper);
        TaskStopCallback stopCallback = TaskStopCallback.getInstance(activity);
        stopCallback.addListener(listenerWrapper);
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        listeners.enqueue(new CompleteListenerWrapper(executor, listener));
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<TResult> listener) {
        CompleteListenerWrapper listenerWrapper = new CompleteListenerWrapper(TaskExecutors.mainThreadExecutor, listener);
        listeners.enqueue(listenerWrapper);
        TaskStopCallback stopCallback = TaskStopCallback.getInstance(activity);
        stopCallback.addListener(listenerWrapper);
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
        return addOnCanceledListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        listeners.enqueue(new CancelListenerWrapper(executor, listener));
        notifyListeners();
        return this;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCanceledListener(@NonNull Activity activity, @NonNull OnCanceledListener listener) {
        CancelListenerWrapper listenerWrapper = new CancelListenerWrapper(TaskExecutors.mainThreadExecutor, listener);
        listeners.enqueue(listenerWrapper);
        TaskStopCallback stopCallback = TaskStopCallback.getInstance(activity);
        stopCallback.addListener(listenerWrapper);
        notifyListeners();
        return this;
    }
}
