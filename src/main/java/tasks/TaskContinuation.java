package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Listener that runs a {@link Continuation} on completion of a {@link Task} and passes
 * success, failure and cancellation on to a {@link CompletableTask}.
 */
 @SuppressWarnings("rawtypes")
 public final class TaskContinuation<TResult, TContinuationResult> implements 
    OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, CompletionListener {
  public final Continuation continuation;
  public final Executor executor;
  public final CompletableTask source;

  public TaskContinuation(
    @NonNull Executor executor, 
    @NonNull Continuation<TResult, Task<TContinuationResult>> continuation, 
    @NonNull CompletableTask<TContinuationResult> source) {
    this.executor = executor;
    this.continuation = continuation;
    this.source = source;
  }

   /*
    * {@link Task} completion callback that executes a {@link TaskChainRunnable} 
    * on the executor.
    */
  @Override
  public final void onComplete(@NonNull Task task) {
    TaskChainRunnable runnable = new TaskChainRunnable(this, task);
    executor.execute(runnable);
  }

   /**
    * Cancels the source task.
    */
  @Override
  public final void onCanceled() {
    source.trySetCanceled();
  }

   /**
    * Passes the failure to the source task.
    *
    * @param exception error encountered
    */
  @Override
  public final void onFailure(@NonNull Exception exception) {
    source.setException(exception);
  }

   /**
    * Passes the result to the source task.
    */
  @Override
  public final void onSuccess(TContinuationResult result) {
    CompletableTask taskSource = source;
    taskSource.setResult(result);
  }

   /**
    * Not supported by {@link TaskContinuation}.
    */
  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  public static Continuation getContinuation(TaskContinuation continuation) {
    return continuation.continuation;
  }

  public static CompletableTask getSource(TaskContinuation continuation) {
    return continuation.source;
  }
}
