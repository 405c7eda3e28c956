/*
 * Declares an empty final class that adds no behavior.
 */
package io.flutter.plugin.platform;

public final class oo0oOO0Oo {}
