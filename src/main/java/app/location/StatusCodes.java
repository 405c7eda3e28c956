/*
 * Deprecated status code constants with helpers that clamp an int into the known codes and wrap it
 * in a Status.
 */
package app.location;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

@Deprecated
public final class StatusCodes {
    public static final int ERROR = 1;
    public static final int ERROR_1000 = 1000;
    public static final int ERROR_1001 = 1001;
    public static final int ERROR_1002 = 1002;
    public static final int SUCCESS = 0;

    // Codes outside 0..1 and 1000..1005 are reported as ERROR.
    public static int sanitizeCode(int i) {
        boolean z = false;
        if (i >= 0 && i <= 1) {
            z = true;
        }
        // For example, 1003 returns unchanged, while 1006 or -2 fall through to 1.
        if (z || (i >= 1000 && i < 1006)) {
            return i;
        }
        return 1;
    }

    // ERROR maps to the generic status code 13.
    @NonNull
    public static Status statusFromCode(int i) {
        // Chained with sanitizeCode, an input of 42 becomes 1 and then Status(13), while 1000
        // stays Status(1000).
        if (i == 1) {
            i = 13;
        }
        return new Status(i);
    }
}
