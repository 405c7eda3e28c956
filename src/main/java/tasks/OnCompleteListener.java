package tasks;

import androidx.annotation.NonNull;

/**
 * Listener called when an asynchronous operation finishes, whether it is successful or not. Register
 * it with the {@link Task} returned by that operation.
 */
public interface OnCompleteListener<TResult> {
  /** Called when the asynchronous operation finishes. */
  void onComplete(@NonNull Task<TResult> task);
}
