/*
 * Listens for a status on one pending result, then removes that result from its owner's
 * pending-result collection.
 */
package api.telemetry;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.PendingResult;

public final class PendingResultRemover implements PendingResult.StatusListener {
  public final BasePendingResult pendingResult;
  public final ClientRegistry2 owner;

  public PendingResultRemover(ClientRegistry2 owner, BasePendingResult pendingResult) {
    this.owner = owner;
    this.pendingResult = pendingResult;
  }

  /**
   * Ignores the status value: whatever status arrives, the entry is removed.
   */
  @Override
  public final void OOOOO0O(Status status) {
    ClientRegistry2.getPendingResults(this.owner).remove(this.pendingResult);
  }
}
