/*
 * Collects six nullable parts through chained setters, each of which returns this. O0ooOOoo0 then
 * hands the builder to O00oO000OoO0, whose constructor reads each part back through the static
 * accessors below. Parts that are never set stay null.
 */
package com.google.android.gms.internal.mlkit_common;

public final class O00O00Oo {

    public OO0OOOOOO0O0_2 OO0OoO;
    public Oooo00oO0o_2 OOooOOoOOooO;
    public O00O0O0o0O0 OOOOO0O;
    public OOoO0Ooo0O OO000oOoooo;
    public OOO00o_2 oOO0oo0;
    public oO00oo0000 o00O0;

    public final O00O00Oo OO0OoO(OO0OOOOOO0O0_2 clientInfo) {
        OO0OoO = clientInfo;
        return this;
    }

    public final O00O00Oo O00O0o0o0OO0(Oooo00oO0o_2 modelInfo) {
        OOooOOoOOooO = modelInfo;
        return this;
    }

    public final O00O00Oo OOOo00O0oo(O00O0O0o0O0 eventMetadata) {
        OOOOO0O = eventMetadata;
        return this;
    }

    public final O00O00Oo OOooOOoOOooO(OOoO0Ooo0O sourceInfo) {
        OO000oOoooo = sourceInfo;
        return this;
    }

    public final O00O00Oo OoOoo(OOO00o_2 timing) {
        this.oOO0oo0 = timing;
        return this;
    }

    public final O00O00Oo o0oo0OO00o0o(oO00oo0000 logRecord) {
        this.o00O0 = logRecord;
        return this;
    }

    /**
     * Each slot is read into a final field of the new object. Setter calls made afterwards change
     * only the builder, not objects already built.
     */
    public final O00oO000OoO0 O0ooOOoo0() {
        return new O00oO000OoO0(this, null);
    }

    /**
     * Accessor names do not match the field names they read. For example, OOOOO0O returns field
     * OO0OoO, and Oo0o0oO0 returns field OOOOO0O. Check the body before renaming or reordering.
     */
    public static OO0OOOOOO0O0_2 OOOOO0O(O00O00Oo builder) {
        return builder.OO0OoO;
    }

    public static Oooo00oO0o_2 o00O0(O00O00Oo builder) {
        return builder.OOooOOoOOooO;
    }

    public static O00O0O0o0O0 Oo0o0oO0(O00O00Oo builder) {
        return builder.OOOOO0O;
    }

    public static OOoO0Ooo0O oOO0oo0(O00O00Oo builder) {
        return builder.OO000oOoooo;
    }

    public static OOO00o_2 OO000oOoooo(O00O00Oo builder) {
        return builder.oOO0oo0;
    }

    public static oO00oo0000 OoOOO0oO0o(O00O00Oo builder) {
        return builder.o00O0;
    }
}
