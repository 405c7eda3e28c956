/*
 * Holds one shared ExecutorService, built once at class load by ExecutorFactory with numbered
 * threads named from GAC_Executor; getExecutor returns that instance.
 */
package api.telemetry;

import java.util.concurrent.ExecutorService;

import com.google.android.gms.common.util.concurrent.NumberedThreadFactory;

import executors.ExecutorFactory;

public final class GacExecutors {
  public static final ExecutorService executor = ExecutorFactory.getInstance().newExecutor(2,
          new NumberedThreadFactory("GAC_Executor"), 2);

  public static ExecutorService getExecutor() {
    return executor;
  }
}
