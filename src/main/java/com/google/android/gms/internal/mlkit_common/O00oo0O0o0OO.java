/*
 * Extends oOoooOooO000; the OOOooOo0ooo0_2 constructor ignores its argument.
 */
package com.google.android.gms.internal.mlkit_common;

public final class O00oo0O0o0OO extends oOoooOooO000 {
    public O00oo0O0o0OO(OOOooOo0ooo0_2 unused) {
    }

    public O00oo0O0o0OO() {
        super();
        throw null;
    }
}
