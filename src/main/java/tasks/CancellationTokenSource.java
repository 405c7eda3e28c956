package tasks;

import androidx.annotation.NonNull;

 /*
 * Holds a single {@link CancellableTask}.
 * Use {@code getToken()} to get it as a {@link ListenerRegistration}
 * and use {@code cancel()} to cancel.
 */
public class CancellationTokenSource {
  public final CancellableTask token = new CancellableTask();

   /**
    * Returns the held {@link CancellableTask}.
    *
    * @return the held {@link CancellableTask} as a {@link ListenerRegistration}
    */
  public @NonNull ListenerRegistration getToken() {
    return token;
  }

   /**
    * Cancels the task via {@link CancellableTask#completeEmpty()}
    */
  public void cancel() {
    token.completeEmpty();
  }
}
