package tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import handlers.MainHandler;

/**
 * {@link Executor} that posts {@link Runnable} tasks to a {@link Handler} 
 * on the main looper.
 */
public final class MainThreadExecutor implements Executor {
  public final Handler handler;

  public MainThreadExecutor() {
    handler = new MainHandler(Looper.getMainLooper());
  }

  @Override
  public final void execute(@NonNull Runnable command) {
    handler.post(command);
  }
}
