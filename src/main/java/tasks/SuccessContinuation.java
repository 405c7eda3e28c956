package tasks;

import androidx.annotation.NonNull;

/**
 * Continuation that creates a new task from the result of a successful task.
 */
public interface SuccessContinuation<TResult, TContinuationResult> {
  /**
   * Called with the result of the successful task. This method should
   * return a task which will be linked to this one.
   *
   * @return Task to link
   */
  @NonNull
  Task<TContinuationResult> then(TResult result) throws Exception;
}
