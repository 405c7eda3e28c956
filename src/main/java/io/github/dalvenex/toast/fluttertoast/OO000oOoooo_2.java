/*
 * Declares a final class that has no members and holds no state.
 */
package io.github.dalvenex.toast.fluttertoast;

public final class OO000oOoooo_2 {}
