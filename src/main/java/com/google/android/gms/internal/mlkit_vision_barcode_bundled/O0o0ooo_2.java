package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class O0o0ooo_2 extends OOOoOOO0O_2 implements o0oo0OO0_2 {
    // Not meant to be called; always fails.
    public O0o0ooo_2() {
        super(null);
        throw null;
    }

    public O0o0ooo_2(o0OoOo00o_2 marker) {
        super(ooo0o00O0_2.OoOoooooo0());
    }
}
