package tasks;

 /*
 * Forwards a successful completion to the wrapped cancel action.
 */
 public final class TaskSuccessForwarder implements OnSuccessListener<Void> {
  public final OnCanceledListener2 action;

  public TaskSuccessForwarder(CancellableTask cancellableTask, OnCanceledListener2 action) {
    this.action = action;
  }

  @Override
  public final void onSuccess(Void result) {
    action.onCanceled();
  }
}
