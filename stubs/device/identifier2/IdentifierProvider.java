// Stand-in for the vivo identifier SDK's provider (device service, vendor SDK, not served): this
// device has no vivo identifier service, so nothing is supported and every identifier is null.
package device.identifier2;

import android.content.Context;

public class IdentifierProvider {

    private static final IdentifierProvider NONE = new IdentifierProvider();

    public static IdentifierProvider getProvider(Context context) {
        return NONE;
    }

    public boolean isSupported() {
        return false;
    }

    public String getOaid() {
        return null;
    }

    public String getVaid() {
        return null;
    }

    public String getStringValue(String key) {
        return null;
    }

    public String getValueByKey(String key) {
        return null;
    }
}
