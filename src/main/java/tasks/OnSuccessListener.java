package tasks;

/**
 * Listener called when an asynchronous operation succeeds. Register it with the {@link Task}
 * returned from that operation.
 */
public interface OnSuccessListener<TResult> {
  /**
   * Called with the result of the associated asynchronous operation.
   */
  void onSuccess(TResult result);
}
