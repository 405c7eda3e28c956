/*
 * toString always returns "CharMatcher.none()", because the constructor ignores its string
 * argument and stores that fixed text instead.
 */
package com.google.android.gms.internal.common;

public abstract class OoOoooO0oO00_2 extends OOOOo000ooO_2 {
    public final String OOOOO0O;

    public OoOoooO0oO00_2(String str) {
        this.OOOOO0O = "CharMatcher.none()";
    }

    @Override
    public final String toString() {
        return this.OOOOO0O;
    }
}
