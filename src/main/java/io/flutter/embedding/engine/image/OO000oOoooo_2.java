/*
 * Declares an empty final class; it has no members and no behavior of its own.
 */
package io.flutter.embedding.engine.image;

public final class OO000oOoooo_2 {}
