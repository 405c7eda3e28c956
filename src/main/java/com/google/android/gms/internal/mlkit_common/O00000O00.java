/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.google.android.gms.internal.mlkit_common;

public final class O00000O00 {}
