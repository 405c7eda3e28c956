/*
 * Declares an empty final class with no fields, constructors or methods of its own.
 */
package io.flutter.plugin.platform;

public final class O0ooOOoo0 {}
