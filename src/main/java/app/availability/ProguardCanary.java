/*
 * Holds one public string constant and has no behavior.
 */
package app.availability;

import app.meta.ApiMarker;

@ApiMarker
public final class ProguardCanary {

	@ApiMarker
	public static final String canary = "gms_proguard_canary";

}
