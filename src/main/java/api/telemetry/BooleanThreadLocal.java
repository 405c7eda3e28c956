package api.telemetry;

// Return a new false Boolean per thread if nothing is set.
public final class BooleanThreadLocal extends ThreadLocal {
  /**
   * Each thread starts at FALSE until it sets its own value.
   */
  @Override
  public final Object initialValue() {
    return Boolean.FALSE;
  }
}
