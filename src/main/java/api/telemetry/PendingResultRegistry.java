/*
 * Keeps a thread-safe, weakly held set of pending results that share one callback object.
 * addPendingResult records a result and installs resultCallback on it; detachAll later clears that
 * callback from each tracked result and drops those that report OoO00OOO0 true.
 */
package api.telemetry;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

//PendingResults registry
public final class PendingResultRegistry {
    public static final Status CONNECTION_LOST_STATUS = new Status(8, "The connection to Google Play services was lost");

    /**
     * Pending results being tracked; they are held weakly.
     */
    @VisibleForTesting
    public final Set pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<BasePendingResult<?>, Boolean>()));
    public final ClientHolder resultCallback = new ClientHolder(this);

    public final void detachAll() {
        // Looping over an array copy lets the body remove entries without walking the synchronized
        // set while it changes.
        for (BasePendingResult<?> basePendingResult : (BasePendingResult[]) pendingResults.toArray(new BasePendingResult[0])) {
            basePendingResult.OOoo00O(null);
            if (basePendingResult.OoO00OOO0()) {
                // Results for which OoO00OOO0 is false stay tracked until their weak entry is
                // collected.
                pendingResults.remove(basePendingResult);
            }
        }
    }

    public final void addPendingResult(BasePendingResult<?> pendingResult) {
        pendingResults.add(pendingResult);
        pendingResult.OOoo00O(resultCallback);
    }
}
