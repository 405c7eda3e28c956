/*
 * Lists the two known byte holders from CacheEntries in one fixed array.
 */
package app.availability;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class CacheRegistry {
	public static final BytesHolder[] KNOWN_CACHES = { CacheEntries.PRIMARY, CacheEntries.SECONDARY
	};
}
