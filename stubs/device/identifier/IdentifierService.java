// Stand-in for the vivo identifier SDK's IdentifierService (device service, vendor SDK, not served):
// no vivo identifier service is present on this device, so no instance is given and nothing is
// supported.
package device.identifier;

import android.content.Context;

import java.util.List;

public abstract class IdentifierService {

    public static IdentifierService getInstance(Context context) {
        return null;
    }

    public static IdentifierService getSubInstance(Context context) {
        return null;
    }

    public static boolean isSupported() {
        return false;
    }

    public abstract String getOAID();

    public abstract String getVAID();

    public abstract String getAAID();

    public abstract String getUDID();

    public abstract String getOUID();

    public abstract String getSubOAID();

    public abstract String getSubVAID();

    public abstract String getAppId();

    public abstract String getDeviceSerial();

    public abstract String getAnonymousId();

    public abstract boolean isInList(List<String> list);

    public abstract List getIdsForPackages(List<String> packages);
}
