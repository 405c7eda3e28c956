/*
 * Declares a final class with an empty body and no members.
 */
package io.flutter.plugin.platform;

public final class ooOOOoOOO {}
