/*
 * Declares an empty final class with no state and no methods.
 */
package io.flutter.plugin.platform;

public final class Oo0o0oO0 {}
