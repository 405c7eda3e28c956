/*
 * Builder over AcceleratorManager messages, started from AcceleratorManager.getDefaultInstance().
 * Its two chainable setters each call ooOOOoOOO() first, then pass OoOoooO0oO00 and another
 * builder's oOOOo0ooO() result to a static AcceleratorManager setter.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOOoOOO0O_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

public final class ScanConfigOptionsBuilder extends OOOoOOO0O_2<AcceleratorManager, ScanConfigOptionsBuilder> implements o0oo0OO0_2 {
    // Not usable: always throws.
    public ScanConfigOptionsBuilder() {
        super(null);
        throw null;
    }

    public ScanConfigOptionsBuilder(LevelOrdinalMap ordinalMap) {
        // The LevelOrdinalMap argument is never read and only selects this overload.
        super(AcceleratorManager.getDefaultInstance());
    }

    public final ScanConfigOptionsBuilder setOptions(ScanOptionsBuilder scanOptionsBuilder) {
        ooOOOoOOO();
        AcceleratorManager.setOptions((AcceleratorManager) OoOoooO0oO00, (ScanOptions) scanOptionsBuilder.oOOOo0ooO());
        return this;
    }

    public final ScanConfigOptionsBuilder setFlags(FormatSetting formatSetting) {
        ooOOOoOOO();
        // The result from the FormatSetting builder is cast to NetworkRoute before
        // AcceleratorManager.setFlags receives it.
        AcceleratorManager.setFlags((AcceleratorManager) OoOoooO0oO00, (NetworkRoute) formatSetting.oOOOo0ooO());
        return this;
    }
}
