/*
 * Declares an empty final class; it has no fields or methods.
 */
package io.flutter.plugin.platform;

public final class OoOoooO0oO00_2 {}
