package tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation.
 *
 * <ul>
 *   <li>The success of a {@code Task} can be checked using {@link #isSuccessful()}.
 *   <li>A result can be retrieved with {@link #getResult}.
 *   <li>A success listener can be attached using {@link #addOnSuccessListener}.
 *   <li>An {@link Exception} can be retrieved using {@link #getException()}.
 *   <li>A failure listener can be attached using {@link #addOnFailureListener}.
 *   <li>Cancellation can be checked using {@link #isCanceled()}, and a listener can be attached
 *       using {@link #addOnCanceledListener}.
 *   <li>An {@link OnCompleteListener} can be attached using {@link #addOnCompleteListener}.
 *   <li>Operations can be chained using {@link #continueWith}, {@link #continueWithTask} and
 *       {@link #onSuccessTask}.
 * </ul>
 *
 * <p>The non-abstract methods throw {@link UnsupportedOperationException} unless overridden.
 */
public abstract class Task<TResult> {

  /**
   * Returns true if this task completed.
   */
  public abstract boolean isComplete();

  /**
   * Returns true if this task completed successfully.
   */
  public abstract boolean isSuccessful();

  /**
   * Returns true if this task was canceled.
   */
  public abstract boolean isCanceled();

  /**
   * Returns the result of this task.
   */
  public abstract TResult getResult();

  /**
   * Returns the result of this task, or throws an exception of the given type.
   *
   * @throws X exception of the given type
   */
  public abstract <X extends Throwable> TResult getResultOrThrow(@NonNull Class<X> exceptionType) throws X;

  /** Returns the exception of this task, if any. */
  @Nullable
  public abstract Exception getException();

  /**
   * Adds an {@link OnSuccessListener} to the task.
   */
  @NonNull
  public abstract Task<TResult> addOnSuccessListener(
      @NonNull OnSuccessListener<? super TResult> listener);

  /**
   * Adds an {@link OnSuccessListener} to the task, using the given {@link Executor}.
   */
  @NonNull
  public abstract Task<TResult> addOnSuccessListener(
      @NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener);

  /**
   * Adds an {@link OnSuccessListener} to the task, tied to the given Activity.
   */
  @NonNull
  public abstract Task<TResult> addOnSuccessListener(
      @NonNull Activity activity, @NonNull OnSuccessListener<? super TResult> listener);

  /**
   * Adds an {@link OnFailureListener} to the task.
   */
  @NonNull
  public abstract Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener);

  /**
   * Adds an {@link OnFailureListener} to the task, using the given {@link Executor}.
   */
  @NonNull
  public abstract Task<TResult> addOnFailureListener(
      @NonNull Executor executor, @NonNull OnFailureListener listener);

  /**
   * Adds an {@link OnFailureListener} to the task, tied to the given Activity.
   */
  @NonNull
  public abstract Task<TResult> addOnFailureListener(
      @NonNull Activity activity, @NonNull OnFailureListener listener);

  /**
   * Adds an {@link OnCanceledListener} to the {@code Task}.
   */
  @NonNull
  public Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
    throw new UnsupportedOperationException("addOnCanceledListener is not implemented.");
  }

  /**
   * Adds an {@link OnCanceledListener} to the {@code Task}, using the given {@link Executor}.
   */
  @NonNull
  public Task<TResult> addOnCanceledListener(
      @NonNull Executor executor, @NonNull OnCanceledListener listener) {
    throw new UnsupportedOperationException("addOnCanceledListener is not implemented");
  }

  /**
   * Adds an {@link OnCanceledListener} to the {@code Task}, tied to the given Activity.
   */
  @NonNull
  public Task<TResult> addOnCanceledListener(
      @NonNull Activity activity, @NonNull OnCanceledListener listener) {
    throw new UnsupportedOperationException("addOnCanceledListener is not implemented.");
  }

  /**
   * Adds an {@link OnCompleteListener} to the {@code Task}.
   */
  @NonNull
  public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
    throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
  }

  /** 
   * Adds an {@link OnCompleteListener} to the {@code Task}, using the given {@link Executor}.
   */
  @NonNull
  public Task<TResult> addOnCompleteListener(
      @NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
    throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
  }

  /**
   * Adds an {@link OnCompleteListener} to the {@code Task}, tied to the given Activity.
   */
  @NonNull
  public Task<TResult> addOnCompleteListener(
      @NonNull Activity activity, @NonNull OnCompleteListener<TResult> listener) {
    throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
  }

  /**
   * Adds a continuation callback that is invoked when the task is completed.
   */
  @NonNull
  public <TContinuationResult> Task<TContinuationResult> continueWith(
      @NonNull Continuation<TResult, TContinuationResult> continuation) {
    throw new UnsupportedOperationException("continueWith is not implemented");
  }

  /**
   * Adds a continuation callback that is invoked when the task is completed, using the given
   * {@link Executor}.
   */
  @NonNull
  public <TContinuationResult> Task<TContinuationResult> continueWith(
      @NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
    throw new UnsupportedOperationException("continueWith is not implemented");
  }

  /**
   * Adds a {@link SuccessContinuation} that creates a new task from the result of this one.
   */
  @NonNull
  public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
      @NonNull SuccessContinuation<TResult, TContinuationResult> successContinuation) {
    throw new UnsupportedOperationException("onSuccessTask is not implemented");
  }

  /** Same, but with the given {@link Executor}. */
  @NonNull
  public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
      @NonNull Executor executor,
      @NonNull SuccessContinuation<TResult, TContinuationResult> successContinuation) {
    throw new UnsupportedOperationException("onSuccessTask is not implemented");
  }

  /** 
   * Adds a continuation that returns a {@link Task}.
   */
  @NonNull
  public <TContinuationResult> Task<TContinuationResult> continueWithTask(
      @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
    throw new UnsupportedOperationException("continueWithTask is not implemented");
  }

  /**
   * Adds a continuation that returns a {@link Task}, using the given {@link Executor}.
   *
   * @param executor executor for the continuation
   * @param continuation continuation to add
   * @see Task#continueWithTask(Continuation)
   */
  @NonNull
  public <TContinuationResult> Task<TContinuationResult> continueWithTask(
      @NonNull Executor executor,
      @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
    throw new UnsupportedOperationException("continueWithTask is not implemented");
  }
}
