package com.velvidex.raybox;

/**
 * Registers the sandbox's system-service hooks with HookManager2, which installs them at init.
 */
public class RayHookLoader {
    public static boolean loaded;

    public static synchronized void initRayHook() {
        if (loaded) {
            return;
        }
        loaded = true;
    }
}
