/*
 * Makes a read-only snapshot of an O00O00Oo builder's six parts. Null parts carry over as null.
 * Each getter exposes one part under an o0Ooo0_2 number: 1, 2, 3, 39, 40 or 51.
 */
package com.google.android.gms.internal.mlkit_common;

import androidx.annotation.Nullable;

@OO0o00.OOOOO0O_2
public final class O00oO000OoO0 {

    public final OO0OOOOOO0O0_2 OO0OoO;
    public final Oooo00oO0o_2 OOooOOoOOooO;
    public final O00O0O0o0O0 OOOOO0O;
    public final OOoO0Ooo0O OO000oOoooo;
    public final OOO00o_2 oOO0oo0;
    public final oO00oo0000 o00O0;

    /**
     * The builder's static accessors are matched to fields by type, not by name. For example,
     * Oo0o0oO0 supplies the O00O0O0o0O0 field OOOOO0O. The assignment order does not matter
     * because each line is independent.
     */
    public O00oO000OoO0(O00O00Oo builder, oo00O00oo unused) {
        this.OOOOO0O = O00O00Oo.Oo0o0oO0(builder);
        this.OO000oOoooo = O00O00Oo.oOO0oo0(builder);
        this.o00O0 = O00O00Oo.OoOOO0oO0o(builder);
        this.oOO0oo0 = O00O00Oo.OO000oOoooo(builder);
        this.OO0OoO = O00O00Oo.OOOOO0O(builder);
        this.OOooOOoOOooO = O00O00Oo.o00O0(builder);
    }

    @Nullable
    @o0Ooo0_2(zza = 1)
    public final O00O0O0o0O0 OOooOOoOOooO() {
        // Getter names do not match their fields. This one returns the O00O0O0o0O0 held in
        // OOOOO0O.
        return OOOOO0O;
    }

    @Nullable
    @o0Ooo0_2(zza = 2)
    public final OOoO0Ooo0O oOO0oo0() {
        return OO000oOoooo;
    }

    @Nullable
    @o0Ooo0_2(zza = 3)
    public final oO00oo0000 OO0OoO() {
        return o00O0;
    }

    @Nullable
    @o0Ooo0_2(zza = 39)
    public final OOO00o_2 OO000oOoooo() {
        return oOO0oo0;
    }

    @Nullable
    @o0Ooo0_2(zza = 40)
    public final OO0OOOOOO0O0_2 OOOOO0O() {
        return OO0OoO;
    }

    @Nullable
    @o0Ooo0_2(zza = 51)
    public final Oooo00oO0o_2 o00O0() {
        return OOooOOoOOooO;
    }
}
