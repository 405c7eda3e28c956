package app.availability;

/** Represents Google Play services not being available. */
public final class AvailabilityException extends Exception {
	
	/**
	 * Status code that blocked availability, as returned by the availability check.
	 */
	public final int errorCode;

	public AvailabilityException(int errorCode) {
		this.errorCode = errorCode;
	}
	
}
