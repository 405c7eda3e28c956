/*
 * Immutable pair of a package name and its TaskUtils value; the static getters return the fields
 * of the record passed in.
 */
package app.availability;

import androidx.annotation.NonNull;

public final class PackageRecord {
	
	public final String  packageName;
	public final TaskUtils config;
	
	public PackageRecord(@NonNull String packageName, @NonNull TaskUtils config) {
		this.packageName = packageName;
		this.config      = config;
	}
	
	public static String getPackageName(PackageRecord record) {
		return record.packageName;
	}
	
	public static TaskUtils getConfig(PackageRecord record) {
		return record.config;
	}
	
}
