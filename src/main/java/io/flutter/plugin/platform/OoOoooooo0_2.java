/*
 * Declares a final class with no members, holding no state.
 */
package io.flutter.plugin.platform;

public final class OoOoooooo0_2 {}
