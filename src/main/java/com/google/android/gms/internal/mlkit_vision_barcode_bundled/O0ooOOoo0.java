package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class O0ooOOoo0 extends OOOoOOO0O_2 implements o0oo0OO0_2 {
    // Not meant to be called; always fails.
    public O0ooOOoo0() {
        super(null);
        throw null;
    }

    public O0ooOOoo0(OOOo00O0oo_2 marker) {
        super(OoOOO0oO0o.OoOoooooo0());
    }
}
