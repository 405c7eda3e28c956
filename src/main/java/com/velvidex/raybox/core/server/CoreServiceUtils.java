/*
 * Declares an empty final class with no fields or methods.
 */
package com.velvidex.raybox.core.server;

public final class CoreServiceUtils {
}
