package app.response;

/** A log upload's response, as LogResponseValue holds it. */
public abstract class LogResponse {

  public abstract long getNextRequestWaitMillis();
}
