/*
 * Declares one no-argument onComplete method for callers to implement.
 */
package api.telemetry;

import app.meta.ApiMarker;

@ApiMarker
public interface CompletionCallback {
    @ApiMarker
    void onComplete();
}
