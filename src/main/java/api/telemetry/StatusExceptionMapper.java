package api.telemetry;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import app.meta.ApiMarker;

/** Interface for classes which are able to map a {@link Status} to an {@link Exception}. */
@ApiMarker
public interface StatusExceptionMapper {

  /**
   * Creates an exception for the given status.
   *
   * @param status the {@link Status} used to generate the exception.
   * @return the exception.
   */
  @ApiMarker
  @NonNull
  Exception toException(@NonNull Status status);
}
