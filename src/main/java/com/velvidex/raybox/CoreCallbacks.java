package com.velvidex.raybox;

/**
 * Listener types the core hands its parts.
 */
public class CoreCallbacks {
    /**
     * Hears about downloads of app components; DEFAULT hears nothing.
     */
    public interface DownloadProgressListener {
        DownloadProgressListener DEFAULT = new DownloadProgressListener() {
        };
    }
}
