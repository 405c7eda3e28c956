package tasks;

 /*
 * Cancels the task of the given {@link TaskCompletionSource}.
 */
 public final class TaskCompletionRunner implements OnCanceledListener2 {
  public final TaskCompletionSource taskSource;

  public TaskCompletionRunner(TaskCompletionSource taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public final void onCanceled() {
    TaskCompletionSource.taskOf(taskSource).trySetCanceled();
  }
}
