package tasks;

import androidx.annotation.NonNull;

/**
 * Listener called when an asynchronous operation fails. Register it with the {@link Task} returned
 * from that operation.
 */
public interface OnFailureListener {
  /**
   * Called when the asynchronous operation fails with an exception.
   */
  void onFailure(@NonNull Exception exception);
}
