/*
 * Holds a default oo0oOO0Oo and a volatile current value, initially the default, which OOOOO0O()
 * returns.
 */
package com.google.android.gms.internal.common;

public final class OOOOOooooOO_2 {
    public static final oo0oOO0Oo OOOOO0O = new OO0oOoO0_2(null);
    public static volatile oo0oOO0Oo OO000oOoooo = OOOOO0O;

    public static oo0oOO0Oo OOOOO0O() {
        return OO000oOoooo;
    }
}
