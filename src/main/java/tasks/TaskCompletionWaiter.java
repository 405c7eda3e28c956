package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
 * {@link TaskListener} backed by a single-count {@link CountDownLatch},
 * letting a thread wait until a success, failure or cancel event arrives.
 */
public final class TaskCompletionWaiter<T> implements TaskListener<T> {
  public final CountDownLatch latch = new CountDownLatch(1);

  public TaskCompletionWaiter() {}

  public TaskCompletionWaiter(LogHub ignored) {}

   /**
    * Releases waiting threads on success.
    */
  @Override
  public final void onSuccess(T result) {
    latch.countDown();
  }

 /**
  * Releases waiting threads on failure.
  */
  @Override
  public final void onFailure(@NonNull Exception exception) {
    latch.countDown();
  }

   /**
    * Releases waiting threads on cancellation.
    */
  @Override
  public final void onCanceled() {
    latch.countDown();
  }

   /**
    * Waits until an event arrives.
    *
    * @throws InterruptedException if the waiting thread is interrupted
    */
  public final void await() throws InterruptedException {
    latch.await();
  }

   /**
    * Waits until an event arrives or the timeout elapses.
    *
    * @param timeout maximum time to wait
    * @param tu {@link TimeUnit} for the specified timeout
    * @return whether an event arrived before the timeout
    */
  public final boolean awaitTimeout(long timeout, TimeUnit tu) throws InterruptedException {
    return latch.await(timeout, tu);
  }
}
