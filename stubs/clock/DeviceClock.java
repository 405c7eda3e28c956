// Stand-in for the Play services SDK's DefaultClock (com.google.android.gms.common.util; not on Maven Central),
// under the name its callers use: the device clock.
package clock;

import android.os.SystemClock;

public final class DeviceClock {
    private static final DeviceClock INSTANCE = new DeviceClock();

    public static DeviceClock getInstance() {
        return INSTANCE;
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
