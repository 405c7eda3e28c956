/*
 * Adds two abstract hooks to RemoteCallTask, each taking a request: one returns a support flag,
 * the other the required Features or null.
 */
package api.telemetry;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.OoO00OOO0_2;

public abstract class FeatureApiCall extends RemoteCallTask {
  public FeatureApiCall(int i) {
    super(i);
  }

  public abstract boolean checkSupport(OoO00OOO0_2 request);

  @Nullable public abstract Feature[] getRequiredFeatures(OoO00OOO0_2 request);

}
