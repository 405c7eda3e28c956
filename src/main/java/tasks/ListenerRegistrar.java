package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

 /*
 * {@link CompletionListener} implementation.
 * Keeps a failure listener reference that will be notified
 * when a {@link Task} completes without success and without being canceled.
 */
 public final class ListenerRegistrar implements CompletionListener {
  public final Executor executor;
  public final Object lock;
  @Nullable
  public OnFailureListener listener;

  public ListenerRegistrar(@NonNull Executor executor, @NonNull OnFailureListener listener) {
    this.executor = executor;
    this.listener = listener;
    this.lock = new Object();
  }

   /**
    * Dispatches the failure of the given task to the listener
    * on the executor, if the listener is still set.
    *
    * @param task source task to get result and exception
    */
  @Override
  public final void onComplete(@NonNull Task task) {
    if(task.isSuccessful() || task.isCanceled()) {
      return;
    }

    synchronized (lock) {
      if(listener == null) {
        return;
      }
    }

    executor.execute(new FailureNotifier(this, task));
  }

   /**
    * Drops the retained reference to the listener.
    */
  @Override
  public final void clear() {
    synchronized (lock) {
      listener = null;
    }
  }

  public static OnFailureListener getListener(ListenerRegistrar registrar) {
    return registrar.listener;
  }

  public static Object getLock(ListenerRegistrar registrar) {
    return registrar.lock;
  }
}
