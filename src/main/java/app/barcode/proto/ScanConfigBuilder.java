/*
 * Builder for ScanConfig, started from ScanConfig.getDefaultInstance(), that attaches a
 * ScanSettings message produced by a ScanSettingsBuilder.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OOOoOOO0O_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0oo0OO0_2;

public final class ScanConfigBuilder extends OOOoOOO0O_2<ScanConfig, ScanConfigBuilder> implements o0oo0OO0_2 {
    // Not usable: always throws.
    public ScanConfigBuilder() {
        super(null);
        throw null;
    }

    public ScanConfigBuilder(ScanConfigOrdinalMap ordinalMap) {
        super(ScanConfig.getDefaultInstance());
    }

    public final ScanConfigBuilder setSettings(ScanSettingsBuilder scanSettingsBuilder) {
        // Called before OoOoooO0oO00 is touched; keep this order in any setter added here.
        ooOOOoOOO();
        // The value comes from the settings builder's oOOOo0ooO(), cast to ScanSettings, and
        // returning this lets calls be chained.
        ScanConfig.setSettings((ScanConfig) OoOoooO0oO00, (ScanSettings) scanSettingsBuilder.oOOOo0ooO());
        return this;
    }
}
