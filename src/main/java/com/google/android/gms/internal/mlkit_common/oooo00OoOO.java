/*
 * Holds nine nullable, final values built from an O0o000ooOO builder, and compares and hashes them
 * as a value. The constructor reads four of them through the builder's static accessors and sets
 * the other five to null, so in practice equality depends only on those four. Four annotated
 * getters return the fields the builder fills.
 */
package com.google.android.gms.internal.mlkit_common;

import androidx.annotation.Nullable;
import app.clientsettings.ObjectUtils;

public final class oooo00OoOO {
    public final String OO0OoO;
    public final Long OoOoo;
    public final String oOO0oo0;
    public final String OO000oOoooo;
    public final Boolean O00O0o0o0OO0;
    public final Boolean o0oo0OO00o0o;
    public final String OOOOO0O;
    public final O0oOOO00o0o OOooOOoOOooO;
    public final oo0oOO0oOoo o00O0;

    /**
     * The second parameter is not read; only the builder supplies values. After this runs,
     * OO000oOoooo, oOO0oo0, OoOoo, O00O0o0o0OO0 and o0oo0OO00o0o are always null.
     */
    public oooo00OoOO(O0o000ooOO builder, O0oOO0oOO dummy) {
        this.OOOOO0O = O0o000ooOO.o0oo0OO00o0o(builder);
        this.OO000oOoooo = null;
        this.o00O0 = O0o000ooOO.OOooOOoOOooO(builder);
        this.oOO0oo0 = null;
        this.OO0OoO = O0o000ooOO.O00O0o0o0OO0(builder);
        this.OOooOOoOOooO = O0o000ooOO.OO0OoO(builder);
        this.OoOoo = null;
        this.O00O0o0o0OO0 = null;
        this.o0oo0OO00o0o = null;
    }

    @Nullable
    @o0Ooo0_2(zza = 3)
    public final oo0oOO0oOoo OO000oOoooo() {
        return this.o00O0;
    }

    @Nullable
    @o0Ooo0_2(zza = 6)
    public final O0oOOO00o0o OOOOO0O() {
        return this.OOooOOoOOooO;
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof oooo00OoOO)) {
            return false;
        }
        oooo00OoOO other = (oooo00OoOO) object;
        // Compares all nine fields pairwise, the always-null ones included. It uses the same nine
        // fields as hashCode, so equal objects get equal hashes.
        return ObjectUtils.equal(this.OOOOO0O, other.OOOOO0O) && ObjectUtils.equal(this.OO000oOoooo, other.OO000oOoooo) && ObjectUtils.equal(this.o00O0, other.o00O0) && ObjectUtils.equal(this.oOO0oo0, other.oOO0oo0) && ObjectUtils.equal(this.OO0OoO, other.OO0OoO) && ObjectUtils.equal(this.OOooOOoOOooO, other.OOooOOoOOooO) && ObjectUtils.equal(this.OoOoo, other.OoOoo) && ObjectUtils.equal(this.O00O0o0o0OO0, other.O00O0o0o0OO0) && ObjectUtils.equal(this.o0oo0OO00o0o, other.o0oo0OO00o0o);
    }

    @Override
    public final int hashCode() {
        return ObjectUtils.hashObjects(this.OOOOO0O, this.OO000oOoooo, this.o00O0, this.oOO0oo0, this.OO0OoO, this.OOooOOoOOooO, this.OoOoo, this.O00O0o0o0OO0, this.o0oo0OO00o0o);
    }

    /**
     * Getter and field names differ here: this returns OO0OoO, while OO000oOoooo() returns o00O0
     * and oOO0oo0() returns OOOOO0O.
     */
    @Nullable
    @o0Ooo0_2(zza = 5)
    public final String o00O0() {
        return this.OO0OoO;
    }

    @Nullable
    @o0Ooo0_2(zza = 1)
    public final String oOO0oo0() {
        return this.OOOOO0O;
    }
}
