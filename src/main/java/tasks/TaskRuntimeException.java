package tasks;

import androidx.annotation.NonNull;

/**
 * Unchecked exception that wraps a cause.
 */
public class TaskRuntimeException extends RuntimeException {
  /**
   * Creates an instance of the error wrapper.
   */
  public TaskRuntimeException(@NonNull Throwable cause) {
    super(cause);
  }
}
