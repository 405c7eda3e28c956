/*
 * Receives the thread and the throwable of an uncaught exception so they can be handled.
 */
package com.velvidex.raybox.core;

/**
 * 进程崩溃回调
 */

public interface ThrowableCallback {
    void handleUncaughtException(Thread t, Throwable e);
}
