/*
 * Defines a message type that holds two presence-tracked ints, format and flags, plus two float
 * lists, widths and heights. Callers get a ScanSettingsBuilder from newBuilder(), which asks the
 * registered default instance for one. The static setters write straight into a given instance and
 * record presence in bitField0, the add methods append to the lists, and o0Ooo0 answers the
 * runtime's instance, builder, default and descriptor requests.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0OO00_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OoOo0ooo0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

public final class ScanSettings extends O0OO00_2<ScanSettings, ScanSettingsBuilder> implements o0oo0OO0_2 {
    private static final ScanSettings DEFAULT_INSTANCE = new ScanSettings();
    /**
     * setFormat sets bit 1 and setFlags sets bit 2, so after both calls this holds 3; no method
     * here gives the two reserved ints a bit.
     */
    private int bitField0;
    private int format;
    private int flags;
    private int reserved1;
    private int reserved2;
    /**
     * Both lists start from O0OO00_2.OO0oOoO0(), and the add methods swap them out when zzc()
     * returns false.
     */
    private OoOo0ooo0_2 widths = O0OO00_2.OO0oOoO0();
    private OoOo0ooo0_2 heights = O0OO00_2.OO0oOoO0();

    static {
        O0OO00_2.o00oO00oO(ScanSettings.class, DEFAULT_INSTANCE);
    }

    // Runtime dispatch: 0 = initialized flag, 2 = message info, 3 = new instance, 4 = new builder, 5 = default instance.
    @Override
    public final Object o0Ooo0(int options, Object arg1, Object config) {
        switch (options - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", "", "", ""};
                return O0OO00_2.oOoOo0(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new ScanSettings();
            case 4:
                return new ScanSettingsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanSettingsBuilder newBuilder() {
        // Goes through the default instance's O0ooOOoo0(), whose result is cast to
        // ScanSettingsBuilder.
        return (ScanSettingsBuilder) DEFAULT_INSTANCE.O0ooOOoo0();
    }

    public static ScanSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setFormat(ScanSettings scanSettings, int i) {
        // OR keeps any bit already set, so calling this twice leaves bit 1 set and format holding
        // the later value.
        scanSettings.bitField0 |= 1;
        scanSettings.format = i;
    }

    public static void addWidths(ScanSettings scanSettings, float f) {
        OoOo0ooo0_2 list = scanSettings.widths;
        // When zzc() reports false, the field is first replaced with the result of
        // OOOOOooooOO(list), which is why the append reads scanSettings.widths again instead of
        // the local list.
        if (!list.zzc()) {
            scanSettings.widths = O0OO00_2.OOOOOooooOO(list);
        }
        scanSettings.widths.OoOoooooo0(f);
    }

    public static void addHeights(ScanSettings scanSettings, float f) {
        OoOo0ooo0_2 list = scanSettings.heights;
        // The same check as in addWidths, applied to heights before the append, which also goes
        // through the field and not the local variable.
        if (!list.zzc()) {
            scanSettings.heights = O0OO00_2.OOOOOooooOO(list);
        }
        scanSettings.heights.OoOoooooo0(f);
    }

    public static void setFlags(ScanSettings scanSettings, int i) {
        // Independent of format's bit: with bitField0 at 0, this call alone leaves it at 2.
        scanSettings.bitField0 |= 2;
        scanSettings.flags = i;
    }
}
