package tasks;

/**
 * Listener called when an asynchronous operation has been canceled. Register it with the {@link
 * Task} returned from that operation.
 */
public interface OnCanceledListener {

  /** Called when the asynchronous operation has been canceled. */
  void onCanceled();
}
