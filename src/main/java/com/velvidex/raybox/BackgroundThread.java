/*
 * Lazily creates one shared background-priority HandlerThread and a Handler bound to its looper,
 * so callers can post work off the main thread; both getters take the class lock before starting
 * it.
 */
package com.velvidex.raybox;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class BackgroundThread extends HandlerThread {

    public static BackgroundThread instance;
    public static Handler handler;

    public BackgroundThread() {
        super("rx.android.bg", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * The thread must be started before getLooper so the handler gets a looper, since getLooper
     * waits until the running thread has prepared one; nothing happens once instance is set.
     */
    public static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static BackgroundThread getInstance() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return handler;
        }
    }
}
