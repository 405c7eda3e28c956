package moduleinstall;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import moduleinstall2.ModuleInstallClientImpl;

/** Creates {@link ModuleInstallClient} instances. */
public final class ModuleInstall {

  /**
   * Returns the {@link ModuleInstallClient} for a {@link Context}.
   */
  @NonNull
  public static ModuleInstallClient getClient(@NonNull Context context) {
    // Every call builds a new client; none is cached.
    return new ModuleInstallClientImpl(context);
  }

  /**
   * Returns the {@link ModuleInstallClient} for an {@link Activity}.
   */
  @NonNull
  public static ModuleInstallClient getClient(@NonNull Activity activity) {
    // The activity overload passes the activity itself rather than a plain context.
    return new ModuleInstallClientImpl(activity);
  }
}
