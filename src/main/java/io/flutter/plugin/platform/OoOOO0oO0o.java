/*
 * Declares a final class with an empty body and no behavior.
 */
package io.flutter.plugin.platform;

public final class OoOOO0oO0o {}
