/*
 * Declares an empty final class with no fields or methods.
 */
package io.flutter.view;

public final class OO000oOoooo_2 {}
