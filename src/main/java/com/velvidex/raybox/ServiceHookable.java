package com.velvidex.raybox;

/**
 * A hook on one system service of this process.
 */
public interface ServiceHookable {
    /**
     * Builds the hooks and puts the hooked proxy in place of the service.
     */
    void onInstall();

    /**
     * The service exists in this process (on this platform).
     */
    boolean isServiceAvailable();
}
