/*
 * Holds eleven read-only values: six strings, one OoOoo_2, three Booleans and two Integers. The
 * constructor fills them once from an oo0O0o0O reader, and every getter returns one of them
 * unchanged and may return null. Each getter carries an o0Ooo0_2 annotation with its own zza
 * number. The numbers run 1, 2, 4, 5 and 8 through 14, and 3, 6 and 7 do not appear.
 */
package com.google.android.gms.internal.mlkit_common;

import androidx.annotation.Nullable;

public final class O00O0O0o0O0 {

    public final String OOOOO0O;
    public final String OO000oOoooo;
    public final OoOoo_2 OO0OoO;
    public final String o00O0;
    public final String oOO0oo0;
    public final String OOooOOoOOooO;
    public final Boolean OoOoo;
    public final Boolean O00O0o0o0OO0;
    public final Boolean o0oo0OO00o0o;
    public final Integer OOOo00O0oo;
    public final Integer O0ooOOoo0;

    /**
     * Each field is copied once through a static accessor on oo0O0o0O. Because the fields are
     * final, later changes to the reader do not reach this object.
     */
    public O00O0O0o0O0(oo0O0o0O reader, O0OOOOoOoo ctx) {
        this.OOOOO0O = oo0O0o0O.OoO00OOO0(reader);
        this.OO000oOoooo = oo0O0o0O.OOoo00O(reader);
        this.o00O0 = oo0O0o0O.OOOOo000ooO(reader);
        this.oOO0oo0 = oo0O0o0O.oOoOo0(reader);
        this.OO0OoO = oo0O0o0O.OOOOO0O(reader);
        this.OOooOOoOOooO = oo0O0o0O.oOoOo(reader);
        this.OoOoo = oo0O0o0O.ooOOOoOOO(reader);
        this.O00O0o0o0OO0 = oo0O0o0O.oOOOO0(reader);
        this.o0oo0OO00o0o = oo0O0o0O.oo0oOO0Oo(reader);
        this.OOOo00O0oo = oo0O0o0O.OO0oOoO0(reader);
        this.O0ooOOoo0 = oo0O0o0O.OOOOOooooOO(reader);
    }

    /**
     * Getter names differ from the fields they return. This one returns OOOOO0O, while the getter
     * OOOOO0O returns the OoOoo_2 field OO0OoO.
     */
    @Nullable
    @o0Ooo0_2(zza = 1)
    public final String OoOoo() {
        return this.OOOOO0O;
    }

    @Nullable
    @o0Ooo0_2(zza = 2)
    public final String O00O0o0o0OO0() {
        return this.OO000oOoooo;
    }

    @Nullable
    @o0Ooo0_2(zza = 4)
    public final String OOOo00O0oo() {
        return this.o00O0;
    }

    @Nullable
    @o0Ooo0_2(zza = 5)
    public final String O0ooOOoo0() {
        return this.oOO0oo0;
    }

    @Nullable
    @o0Ooo0_2(zza = 8)
    public final OoOoo_2 OOOOO0O() {
        return this.OO0OoO;
    }

    @Nullable
    @o0Ooo0_2(zza = 9)
    public final String o0oo0OO00o0o() {
        return this.OOooOOoOOooO;
    }

    @Nullable
    @o0Ooo0_2(zza = 10)
    public final Boolean OO000oOoooo() {
        return this.OoOoo;
    }

    @Nullable
    @o0Ooo0_2(zza = 11)
    public final Boolean oOO0oo0() {
        return this.O00O0o0o0OO0;
    }

    @Nullable
    @o0Ooo0_2(zza = 12)
    public final Boolean o00O0() {
        return this.o0oo0OO00o0o;
    }

    @Nullable
    @o0Ooo0_2(zza = 13)
    public final Integer OO0OoO() {
        // Returns field OOOo00O0oo, which comes from the reader accessor OO0oOoO0.
        return this.OOOo00O0oo;
    }

    @Nullable
    @o0Ooo0_2(zza = 14)
    public final Integer OOooOOoOOooO() {
        return this.O0ooOOoo0;
    }
}
