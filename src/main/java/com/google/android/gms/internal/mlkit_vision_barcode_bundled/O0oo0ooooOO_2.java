/*
 * Builds an object for a given class from looked-up info. The constructor chains two lookups into
 * one o0000oO_2, and OOOOO0O(Class) asks that chain for the class's info. It then picks one of two
 * builders depending on info.zzb().
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class O0oo0ooooOO_2 implements O0oo0o_2 {
    public final o0o00O0000OO_2 OOOOO0O;

    public O0oo0ooooOO_2() {
        // OO000oOoooo is a static field, so it is set during class initialization, before this
        // constructor runs, even though it is declared below.
        o0o00O0000OO_2 defaultFactory = OO000oOoooo;
        OoOooo0ooO_2 originalFactory = OoOooo0ooO_2.o00O0();
        int i = o0OoO0Oo0OOo_2.oOO0oo0;
        o0000oO_2 combined = new o0000oO_2(new o0o00O0000OO_2[]{originalFactory, defaultFactory});
        byte[] bytes = o000ooO0.OO000oOoooo;
        this.OOOOO0O = combined;
    }

    public static final o0o00O0000OO_2 OO000oOoooo = new Oo0OoO0Ooo0_2();

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0oo0o_2
    public final o0Oo0oOOO_2 OOOOO0O(Class cls) {
        int i = o00OOO_2.OO000oOoooo;
        if (!O0OO00_2.class.isAssignableFrom(cls)) {
            int i2 = o0OoO0Oo0OOo_2.oOO0oo0;
        }
        Oo000OOOOo_2 info = this.OOOOO0O.OOOOO0O(cls);
        if (info.zzb()) {
            int i3 = o0OoO0Oo0OOo_2.oOO0oo0;
            return O000O00Oooo_2.o0oo0OO00o0o(o00OOO_2.OOOOOooooOO(), OOO0ooO_2.OOOOO0O(), info.zza());
        }
        int i4 = o0OoO0Oo0OOo_2.oOO0oo0;
        // The sixth argument is null only when info.zzc() returns 2 (2 - 1 == 1); any other value
        // passes OOO0ooO_2.OOOOO0O() instead.
        return O0oO0OO_2.o00oO00oO(cls, info, OO0o00oo0o_2.OOOOO0O(), ooo0OOOo00O_2.OOOOO0O(), o00OOO_2.OOOOOooooOO(), info.zzc() - 1 == 1 ? null : OOO0ooO_2.OOOOO0O(), oo0ooo0O0o_2.OOOOO0O());
    }
}
