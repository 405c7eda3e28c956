/*
 * Declares the module install client operations and extends Oo0o0oO0 with the type argument
 * OOOOO0O_2.oOO0oo0_2.oOO0oo0_3. Four operations take a varargs list of ooOOOoOOO feature
 * providers, the other two take a listener or a ModuleInstallRequest, and each returns a Task for
 * its result.
 */
package moduleinstall;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.Oo0o0oO0;
import com.google.android.gms.common.api.ooOOOoOOO;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import tasks.Task;

public interface ModuleInstallClient extends Oo0o0oO0<OOOOO0O_2.oOO0oo0_2.oOO0oo0_3> {
  /** Synthetic marker the install result mapper reads; always 0. */
  int marker = 0;

  @NonNull
  Task<ModuleAvailabilityResponse> areModulesAvailable(
      @NonNull ooOOOoOOO... featureProviders);

  @NonNull
  Task<ModuleInstallIntentResponse> getInstallIntent(
      @NonNull ooOOOoOOO... featureProviders);

  @NonNull
  Task<Void> installFeatures(@NonNull ooOOOoOOO... featureProviders);

  @NonNull
  Task<Void> deferInstall(@NonNull ooOOOoOOO... featureProviders);

  /**
   * Marked so that error checks neither require nor forbid using the returned Task.
   */
  @ResultIgnorabilityUnspecified
  @NonNull
  Task<Boolean> registerListener(@NonNull ModuleInstallStatusListener listener);

  @ResultIgnorabilityUnspecified
  @NonNull
  Task<ModuleInstallResponse> installModules(@NonNull ModuleInstallRequest request);
}
