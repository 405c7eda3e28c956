package api.telemetry;

import android.os.Bundle;

import androidx.annotation.Nullable;

import common.CallbackMarker;

import app.meta.ApiMarker;

// Listening for connection and suspension states
@ApiMarker
public interface ConnectionListener {
    /**
     * Called when the client is connected to the service.
     *
     * @param connectionHint contains information about the connection and can be used by the client
     *                       (can be {@code null})
     */
    @CallbackMarker
    @ApiMarker
    void onConnected(@Nullable Bundle connectionHint);

    /**
     * Called when the connection is suspended; cause is the reason code passed by the caller.
     */
    @CallbackMarker
    @ApiMarker
    void onSuspended(int cause);
}
