/*
 * Builds an oO00oo0000 from six nullable slots through chained setters that return this.
 * o0oo0OO00o0o hands the builder to that constructor. The static accessors read the slots back
 * under names that differ from the fields.
 */
package com.google.android.gms.internal.mlkit_common;

public final class O00oO0O {

    public Long OOooOOoOOooO;
    public o0O000O0O o00O0;
    public oo00OO00o OOOOO0O;
    public Long OO000oOoooo;
    public Long oOO0oo0;
    public Oo000 OO0OoO;

    public final O00oO0O oOO0oo0(o0O000O0O clock) {
        this.o00O0 = clock;
        return this;
    }

    public final O00oO0O OO000oOoooo(Long eventTime) {
        OOooOOoOOooO = eventTime;
        return this;
    }

    // The mask clears the sign bit of the stored value.
    public final O00oO0O OoOoo(Long startMicros) {
        // For example, -1 is stored as 9223372036854775807 and -5 as 9223372036854775803, while
        // non-negative values keep their value. A null argument fails on unboxing with a
        // NullPointerException, unlike the other setters, which store null.
        OO000oOoooo = startMicros & 0x7fffffffffffffffL;
        return this;
    }

    public final O00oO0O OO0OoO(Long endMicros) {
        // Same masking as OoOoo, so 1000 stays 1000. A null argument throws a NullPointerException
        // here too.
        oOO0oo0 = endMicros & 0x7fffffffffffffffL;
        return this;
    }

    public final O00oO0O OOooOOoOOooO(oo00OO00o type) {
        OOOOO0O = type;
        return this;
    }

    public final O00oO0O o00O0(Oo000 category) {
        OO0OoO = category;
        return this;
    }

    public final oO00oo0000 o0oo0OO00o0o() {
        return new oO00oo0000(this, null);
    }

    public static o0O000O0O OOOOO0O(O00oO0O builder) {
        return builder.o00O0;
    }

    public static Long O0ooOOoo0(O00oO0O builder) {
        return builder.OOooOOoOOooO;
    }

    public static oo00OO00o OOOo00O0oo(O00oO0O builder) {
        return builder.OOOOO0O;
    }

    public static Oo000 O00O0o0o0OO0(O00oO0O builder) {
        return builder.OO0OoO;
    }

    public static Long Oo0o0oO0(O00oO0O builder) {
        return builder.OO000oOoooo;
    }

    public static Long OoOOO0oO0o(O00oO0O builder) {
        return builder.oOO0oo0;
    }
}
