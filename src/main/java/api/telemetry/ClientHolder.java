/*
 * Wraps a single PendingResultRegistry reference in an immutable holder.
 */
package api.telemetry;

public final class ClientHolder {
  public final PendingResultRegistry client;

  public ClientHolder(PendingResultRegistry client) {
    this.client = client;
  }
}
