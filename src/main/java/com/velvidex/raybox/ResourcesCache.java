/*
 * Caches styled-attribute TypedArrays for each package. Each package's Resources is loaded once
 * through RayboxCore, and for each style id a map holds results keyed by attribute array. Every
 * method here that reads or changes the maps locks on the instance. A configuration change that
 * hits the mask clears all packages, and invalidatePackage removes one package, so later lookups
 * rebuild those entries.
 */
package com.velvidex.raybox;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * A cache of styled attributes per package, keyed by style resource id and attribute array.
 */
public final class ResourcesCache {
	public static final class StyledAttributes {
		public final Resources resources;
		public final TypedArray typedArray;

		public StyledAttributes(Resources resources, TypedArray typedArray) {
			this.resources = resources;
			this.typedArray = typedArray;
		}
	}

	public static final class ResourceEntry {
		public final Resources resources;
		public final SparseArray<HashMap<int[], StyledAttributes>> stylesByResId;

		public ResourceEntry(Resources res) {
			resources = res;
			stylesByResId = new SparseArray<HashMap<int[], StyledAttributes>>();
		}

		/**
		 * Returns the entry's own live map as a raw SparseArray; it is not a copy.
		 */
		public static SparseArray getStylesByResId(ResourceEntry entry) {
			return entry.stylesByResId;
		}
	}

	/**
	 * Global instance.
	 */
	public static final ResourcesCache instance = new ResourcesCache();

	/**
	 * Our internal map of Resources objects per-package name.
	 */
	public final WeakHashMap<String, ResourceEntry> resourcesByPackage =
			new WeakHashMap<String, ResourceEntry>();

	/**
	 * The config the Resources objects were created for.
	 */
	public final Configuration configuration = new Configuration();

	public static ResourcesCache getInstance() {
		return instance;
	}

	public StyledAttributes obtainStyledAttributes2(String packageName, int resid, int[] attrs) {

		synchronized (this) {
			ResourceEntry ent = resourcesByPackage.get(packageName);
			HashMap<int[], StyledAttributes> hm = null;

			// int[] keys compare by identity, not by content. A hit needs the very same array
			// instance; a new array with equal values misses and adds another entry.
			if (ent != null)
				hm = ent.stylesByResId.get(resid);
			if (hm != null) {
				StyledAttributes hit = hm.get(attrs);
				if (hit != null) {
					return hit;
				}
			} else if (ent == null) {
				// A Throwable while loading the package's Resources returns null and caches
				// nothing, so the next call tries again.
				try {
					ent = new ResourceEntry(RayboxCore.getInstance().getResourcesForApp(packageName));
					resourcesByPackage.put(packageName, ent);
				} catch (Throwable throwable) {
					return null;
				}
			}
			// hm is null here when the package is new or this style id has not been seen before.
			// By this point ent cannot be null.
			if (hm == null) {
				hm = new HashMap<int[], StyledAttributes>();
				ent.stylesByResId.put(resid, hm);
			}

			try {
				// Each miss uses a new Theme. NotFoundException returns null but leaves the empty
				// map for resid in place.
				StyledAttributes attributes = new StyledAttributes(ent.resources, ent.resources.newTheme().obtainStyledAttributes(resid, attrs));
				hm.put(attrs, attributes);
				return attributes;
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
	}

	public void onConfigurationChanged(Configuration config) {
		synchronized (this) {
			// updateFrom returns a bit set of the fields that changed, and that set is tested
			// against the mask.
			final int changes = configuration.updateFrom(config);
			// Any change other than font scale, orientation or keyboard-hidden drops the cache.
			if ((changes & 0xbfffff5f) != 0) {
				resourcesByPackage.clear();
			}
		}
	}

	public void invalidatePackage(String packageName) {
		synchronized (this) {
			resourcesByPackage.remove(packageName);
		}
	}
}
