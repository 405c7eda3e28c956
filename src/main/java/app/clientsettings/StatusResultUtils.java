/*
 * Wraps a Status in a result object that can complete a task as its exception, picking a separate
 * type when the status carries a resolution.
 */
package app.clientsettings;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.Status;

@annotations.PublicApi
public class StatusResultUtils {

    @NonNull
    @annotations.PublicApi
    public static OO000oOoooo_2 createResult(@NonNull Status status) {
        // Checked first, so any status with a resolution gets the separate type.
        if (status.hasResolution()) {
            return new com.google.android.gms.common.api.OoO00OOO0_2(status);
        }
        return new OO000oOoooo_2(status);
    }
}
