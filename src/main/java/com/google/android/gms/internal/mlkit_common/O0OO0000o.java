/*
 * Abstract builder whose boolean and int setters return itself and whose o00O0 produces an
 * O0o0o0OoOoo.
 */
package com.google.android.gms.internal.mlkit_common;

public abstract class O0OO0000o {

    public abstract O0OO0000o OOOOO0O(boolean value);

    public abstract O0OO0000o OO000oOoooo(int value);

    public abstract O0o0o0OoOoo o00O0();
}
