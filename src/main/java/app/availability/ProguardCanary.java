package app.availability;

import app.annotation.ApiMarker;

@ApiMarker
public final class ProguardCanary {

	@ApiMarker
	public static final String canary = "gms_proguard_canary";

}
