package app.location;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.clientsettings.Checks;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.location.zzbe;
import clock.DeviceClock;

/**
 * Represents a circular geographical region, specified by a latitude, longitude and radius.
 */
@VisibleForTesting
public interface Geofence {

  /**
   * The transition values 1, 2 and 4 are distinct bits, so they can be ORed into one mask for
   * setTransitionTypes.
   */
  int GEOFENCE_TRANSITION_DWELL = 4;
  /**
   * NEVER_EXPIRE (-1) is stored as expirationTime when the geofence does not expire.
   */
  long NEVER_EXPIRE = -1L;
  int GEOFENCE_TRANSITION_ENTER = 1;
  int GEOFENCE_TRANSITION_EXIT = 2;

  /**
   * Returns the request ID of this geofence.
   */
  @NonNull
  String getRequestId();

  /** A builder for geofences. */
  @VisibleForTesting
  final class GeofenceBuilder {
    public double latitude;
    public double longitude;
    public float radius;
    /**
     * The initial values act as "not set" markers that build() checks for. These are null
     * requestId, 0 transitions, Long.MIN_VALUE expiration and -1 shapeType.
     */
    public String requestId = null;
    @TransitionType
    public int transitionTypes = 0;
    public long expirationTime = Long.MIN_VALUE;
    public short shapeType = (short) -1;
    public int notificationResponsiveness = 0;
    /**
     * The default of -1 makes build() reject a dwell transition until a non-negative delay is set.
     */
    public int loiteringDelay = -1;

    /**
     * Sets the circular region of this geofence.
     *
     * @param latitude Latitude of the circular fence.
     * @param longitude Longitude of the circular fence.
     * @param radius Radius of the circular fence.
     */
    @NonNull
    public GeofenceBuilder setCircularRegion(
        @FloatRange(from = -90.0, to = 90.0) double latitude,
        @FloatRange(from = -180.0, to = 180.0) double longitude,
        @FloatRange(from = 0.0, fromInclusive = false) float radius) {

      // Each bound is inclusive, while the radius must be strictly positive. Validation runs
      // before any field is assigned, so a rejected call leaves the builder as it was.
      Checks.checkArgument(
          latitude >= -90.0 && latitude <= 90.0,
          new StringBuilder(42).append("Invalid latitude: ").append(latitude).toString());
      Checks.checkArgument(
          longitude >= -180.0 && longitude <= 180.0,
          new StringBuilder(43).append("Invalid longitude: ").append(longitude).toString());
      Checks.checkArgument(
          radius > 0,
          new StringBuilder(31).append("Invalid radius: ").append(radius).toString());
      // Setting shapeType to 1 marks the region as set, which build() requires.
      shapeType = 1;
      this.latitude = latitude;
      this.longitude = longitude;
      this.radius = radius;
      return this;
    }

    /**
     * Sets the notification responsiveness in milliseconds.
     */
    @NonNull
    public GeofenceBuilder setNotificationResponsiveness(
        @IntRange(from = 0) int responsivenessInMillis) {
      notificationResponsiveness = responsivenessInMillis;
      return this;
    }

    /** Builds the geofence. */
    @NonNull
    public Geofence build() {
      if (requestId == null) {
        throw new IllegalArgumentException("Request ID not set.");
      }
      if (transitionTypes == 0) {
        throw new IllegalArgumentException("Transitions types not set.");
      }
      // The dwell bit needs a loitering delay of 0 or more, and other transitions ignore the
      // delay.
      if ((transitionTypes & GEOFENCE_TRANSITION_DWELL)!= 0
          && loiteringDelay < 0) {
        throw new IllegalArgumentException(
            "Non-negative loitering delay needs to be set when transition types include"
                + " GEOFENCE_TRANSITION_DWELLING.");
      }
      // Long.MIN_VALUE means setExpirationDuration was never called, because that method only
      // stores -1 or a clock sum.
      if (expirationTime == Long.MIN_VALUE) {
        throw new IllegalArgumentException("Expiration not set.");
      }
      if (shapeType == -1) {
        throw new IllegalArgumentException("Geofence region not set.");
      }
      // Negative responsiveness is accepted by its setter and only rejected here.
      if (notificationResponsiveness < 0) {
        throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
      }
      // The shape is passed as the constant 1, since a circle is the only shape this builder can
      // set.
      return new com.google.android.gms.internal.location.zzbe(
          requestId,
          transitionTypes,
          (short) 1,
          latitude,
          longitude,
          radius,
          expirationTime,
          notificationResponsiveness,
          loiteringDelay);
    }

    /**
     * Sets the request ID for this geofence.
     */
    @NonNull
    public GeofenceBuilder setRequestId(@NonNull String requestId) {
      // A null ID throws at once instead of waiting for build().
      this.requestId = Checks.checkNotNull(requestId, "Request ID can't be set to null");
      return this;
    }

    /**
     * Sets the transition types.
     */
    @NonNull
    public GeofenceBuilder setTransitionTypes(@TransitionType int transitionTypes) {
      // No bits are checked here, and a mask of 0 is only rejected by build().
      this.transitionTypes = transitionTypes;
      return this;
    }

    /**
     * Sets the expiration duration of the geofence, counted from now on the elapsed-realtime
     * clock.
     *
     * @param millisecondsSinceBoot duration in millis; a negative value means the geofence does
     *     not expire
     */
    @NonNull
    public GeofenceBuilder setExpirationDuration(long millisecondsSinceBoot) {
      // Any negative duration maps to NEVER_EXPIRE. For example, -5 gives -1.
      if (millisecondsSinceBoot < 0) {
        this.expirationTime = NEVER_EXPIRE;
      } else {
        // The result is an absolute elapsed-realtime deadline fixed at the time of this call. For
        // example, a clock of 10000 plus a duration of 500 gives 10500. A very large duration can
        // overflow the long.
        this.expirationTime = DeviceClock.getInstance().elapsedRealtime() + millisecondsSinceBoot;
      }
      return this;
    }

    /**
     * Sets the minimum number of milliseconds users must remain in the fence before a dwelling
     * transition is triggered.
     */
    @NonNull
    public GeofenceBuilder setLoiteringDelay(int loiteringDelayMs) {
      // No range is checked here. build() only rejects a negative delay when the dwell bit is set.
      this.loiteringDelay = loiteringDelayMs;
      return this;
    }
  }

  /** Flag for geofence transition types. */
  @interface TransitionType {}

  @interface GeofenceFlag {}
}
