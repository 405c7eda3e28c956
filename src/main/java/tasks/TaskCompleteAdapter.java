package tasks;

import handlers.MainHandler;

 /*
 * `OnCompleteListener` that removes all messages from its {@link MainHandler}
 * when the observed task completes, then passes the result or exception to the
 * given {@link TaskCompletionSource}, or cancels the given {@link CancellableTask}
 * if the observed task was canceled.
 */
 public final class TaskCompleteAdapter implements OnCompleteListener {
  public final TaskCompletionSource taskSource;
  public final CancellableTask cancellationToken;
  public final MainHandler handler;

  public TaskCompleteAdapter(MainHandler handler, TaskCompletionSource completionSource, CancellableTask cancellationToken) {
    this.handler = handler;
    this.taskSource = completionSource;
    this.cancellationToken = cancellationToken;
  }

  @Override
  public final void onComplete(Task task) {
    handler.removeCallbacksAndMessages(null);

    TaskCompletionSource taskSource = this.taskSource;
    if(task.isSuccessful()) {
      taskSource.trySetResult(task.getResult());
      return;
    }

    if(task.isCanceled()) {
      cancellationToken.completeEmpty();
      return;
    }

    taskSource.trySetException(task.getException());
  }
}
