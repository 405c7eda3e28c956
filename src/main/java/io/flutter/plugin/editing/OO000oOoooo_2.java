/*
 * Declares a final class whose one static method takes no arguments and does nothing when called.
 */
package io.flutter.plugin.editing;

public final class OO000oOoooo_2 {

    public static void OOOOO0O() {}
}
