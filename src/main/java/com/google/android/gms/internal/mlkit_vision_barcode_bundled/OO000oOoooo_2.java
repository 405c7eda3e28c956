/*
 * Defines a message type holding an int, an OO0OoO_2 and a boolean. One shared default instance is
 * registered with O0OO00_2 in the static block.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class OO000oOoooo_2 extends O0OO00_2 implements o0oo0OO0_2 {
    private int zzd;
    private OO0OoO_2 zze;
    private boolean zzf;
    private static final OO000oOoooo_2 zzb = new OO000oOoooo_2();

    static {
        O0OO00_2.o00oO00oO(OO000oOoooo_2.class, zzb);
    }

    public static OO000oOoooo_2 OoOoooooo0() {
        return zzb;
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0OO00_2
    public final Object o0Ooo0(int i, Object arg0, Object arg1) {
        // Maps code i to case i-1: 1 returns byte 1, 3 the oOoOo0 result, 4 a new instance, 5 an
        // ooo00oO0oOoo_2 and 6 the default; other codes return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ""};
                return O0OO00_2.oOoOo0(zzb, "", objects);
            case 3:
                return new OO000oOoooo_2();
            case 4:
                return new ooo00oO0oOoo_2(null);
            case 5:
                return zzb;
            default:
                return null;
        }
    }
}
