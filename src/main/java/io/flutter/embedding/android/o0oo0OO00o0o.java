/*
 * Declares an empty final class with no fields or methods, so it carries no state or behavior.
 */
package io.flutter.embedding.android;

public final class o0oo0OO00o0o {}
