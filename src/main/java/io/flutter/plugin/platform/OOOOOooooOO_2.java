/*
 * Declares a final class that has no members and so defines no behavior.
 */
package io.flutter.plugin.platform;

public final class OOOOOooooOO_2 {}
