package tasks;

/** {@link Runnable} that delivers a task's result to the success listener held by a {@link CompletionDispatcher}. */
public final class SuccessRunnable implements Runnable {
  public final CompletionDispatcher holder;
  public final Task task;

  public SuccessRunnable(CompletionDispatcher holder, Task task) {
    this.holder = holder;
    this.task = task;
  }

   /**
    * Invokes the stored success listener, if still set, while 
    * holding the dispatcher's lock object.
    */
  @Override
  public final void run() {
    synchronized (CompletionDispatcher.getLock(this.holder)) {
      if (CompletionDispatcher.getListener(this.holder) != null) {
        CompletionDispatcher.getListener(this.holder).onSuccess(task.getResult());
      }
    }
  }
}
