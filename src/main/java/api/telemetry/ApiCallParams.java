/*
 * Bundles a remote call task, an integer error code and an API client into one immutable value
 * object.
 */
package api.telemetry;

import com.google.android.gms.common.api.O0ooOOoo0;

public final class ApiCallParams {
  public final RemoteCallTask task;
  public final int errorCode;
  public final O0ooOOoo0 apiClient;

  public ApiCallParams(RemoteCallTask task, int errorCode, O0ooOOoo0 apiClient) {
    this.task = task;
    this.errorCode = errorCode;
    this.apiClient = apiClient;
  }
}
