package com.google.android.gms.internal.mlkit_common;

/**
 * Empty final class with no members.
 */
public final class O00O0oO0Oo00 {}
