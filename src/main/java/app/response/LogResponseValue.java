/*
 * Holds one wait time as an immutable LogResponse, with equality and hashing based only on that
 * wait time.
 */
package app.response;

public final class LogResponseValue extends LogResponse {
  public final long nextRequestWaitMillis;

  public LogResponseValue(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LogResponse and compares it through its getter, so it can equal another
    // implementation with the same wait time.
    if (!(o instanceof LogResponse)) {
      return false;
    }
    LogResponse that = (LogResponse) o;
    return (this.nextRequestWaitMillis == that.getNextRequestWaitMillis());
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit long into 32 bits by XOR-ing its high and low halves. For example, 5000 has
    // a zero high half, so h becomes 1000003 ^ 5000.
    h ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
    return h;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public String toString() {
    return "LogResponse{"
        + "nextRequestWaitMillis=" + nextRequestWaitMillis
        + "}";
  }

}
