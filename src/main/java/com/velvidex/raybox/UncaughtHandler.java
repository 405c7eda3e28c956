package com.velvidex.raybox;

/**
 * Callback for a thread that died from an uncaught throwable.
 */
public interface UncaughtHandler {
    /**
     * Notify us that we had an uncaught exception.
     * 
     * @param thread The Thread that has an uncaught exception
     * @param ex The exception that was thrown
     */
    void uncaughtException(Thread thread, Throwable ex);
}
