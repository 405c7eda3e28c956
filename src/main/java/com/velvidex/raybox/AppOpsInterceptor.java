package com.velvidex.raybox;

/**
 * Interceptor of the app-ops service calls (AppOpsHook).
 */
public class AppOpsInterceptor {
}
