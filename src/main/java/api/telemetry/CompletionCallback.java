package api.telemetry;

import annotations.ApiMarker;

@ApiMarker
public interface CompletionCallback {
    @ApiMarker
    void onComplete();
}
