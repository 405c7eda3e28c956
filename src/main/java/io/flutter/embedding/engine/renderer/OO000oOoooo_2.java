/*
 * Declares a final class with no members, so it holds no state and does nothing.
 */
package io.flutter.embedding.engine.renderer;

public final class OO000oOoooo_2 {}
