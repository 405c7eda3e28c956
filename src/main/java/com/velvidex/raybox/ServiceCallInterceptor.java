package com.velvidex.raybox;

/**
 * Set by the host on its process manager for the service calls of guest apps; it changes none.
 */
public class ServiceCallInterceptor {
}
