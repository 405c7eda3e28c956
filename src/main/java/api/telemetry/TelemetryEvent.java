/*
 * Immutable holder pairing a MethodInvocation with a result code, a timestamp and a result count,
 * each final and set once by the constructor.
 */
package api.telemetry;

import com.google.android.gms.common.internal.MethodInvocation;

public final class TelemetryEvent {

    public final MethodInvocation invocation;

    public final int resultCode;

    public final long timestamp;

    public final int resultCount;

    public TelemetryEvent(MethodInvocation invocation, int resultCode, long timestamp, int resultCount) {
        this.invocation = invocation;
        this.resultCode = resultCode;
        this.timestamp = timestamp;
        this.resultCount = resultCount;
    }
}
