/*
 * Callbacks that report search and copy progress, their completion, and an interruption.
 */
package com.velvidex.raybox;

public interface ProgressCallback {
    void searchProcess(int progress);
    void searchComplete(int size);
    void copyProcess(int progress, int max);
    void copyComplete(int progress, int size);
    void afterInterrupted();
}
