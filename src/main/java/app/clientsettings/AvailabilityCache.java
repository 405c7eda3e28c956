/*
 * Resolves an integer availability code for each key taken from an options object and remembers it
 * in a SparseIntArray, where -1 means no entry. resolveAvailability checks the cache first, then
 * tries to infer the code from other cached keys, and only then asks the injected checker. It
 * stores whatever it settles on. clearCache empties the cache so that later calls query again.
 */
package app.clientsettings;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import app.availability.GoogleApiAvailability;
import app.availability.GoogleApiAvailabilityLight;

public final class AvailabilityCache {
    public final SparseIntArray cache;
    public GoogleApiAvailabilityLight availabilityChecker;

    public AvailabilityCache() {
        this(GoogleApiAvailability.getInstance());
    }

    public final int getCachedAvailability(Context context, int i) {
        // The lookup uses the key alone and ignores the context; a key that is not present yields
        // -1.
        return cache.get(i, -1);
    }

    @ResultIgnorabilityUnspecified
    public final int resolveAvailability(@NonNull Context context, @NonNull OOOOO0O_2.OOooOOoOOooO_2 apiOptions) {
        Checks.checkNotNull(context);
        Checks.checkNotNull(apiOptions);
        // Options that fail this check resolve to 0 at once and are never written to the cache.
        if (!apiOptions.OO0oOoO0()) {
            return 0;
        }
        int i = apiOptions.OoOOO0oO0o();
        int cachedAvailability = getCachedAvailability(context, i);
        if (cachedAvailability != -1) {
            return cachedAvailability;
        }
        // A newer cached version that is available means this one is available too.
        int i2 = 0;
        while (true) {
            if (i2 >= cache.size()) {
                cachedAvailability = -1;
                break;
            }
            int keyAt = cache.keyAt(i2);
            // Example: with {20: 0} cached, key 15 resolves to 0 without asking the checker, while
            // key 25 finds no larger key and falls through to the checker.
            if (keyAt > i && cache.get(keyAt) == 0) {
                cachedAvailability = 0;
                break;
            }
            i2++;
        }
        if (cachedAvailability == -1) {
            cachedAvailability = availabilityChecker.getAvailabilityCode(context, i);
        }
        cache.put(i, cachedAvailability);
        return cachedAvailability;
    }

    public final void clearCache() {
        cache.clear();
    }

    public AvailabilityCache(@NonNull GoogleApiAvailabilityLight googleApiAvailabilityLight) {
        cache = new SparseIntArray();
        Checks.checkNotNull(googleApiAvailabilityLight);
        availabilityChecker = googleApiAvailabilityLight;
    }
}
