package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

 /**
 * Executor that runs on the current thread.
 */
 public final class DirectExecutor implements Executor {
   /**
    * Runs the command directly on the calling thread.
    */
  @Override
  public final void execute(@NonNull Runnable command) {
    command.run();
  }
}
