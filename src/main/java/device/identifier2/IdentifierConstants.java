/*
 * Holds fixed settings as public static final constants in a final class with no methods.
 */
package device.identifier2;

public final class IdentifierConstants
{

	public static final String defaultValue = "";

	/**
	 * Compile-time constants like this are inlined into callers, so changing one means recompiling
	 * them.
	 */
	public static final boolean debugMode = false;

	public static final String libraryFileName = "1.0.0.1.jar";

	public static final String buildType = "release";

	public static final String servicePackage = "com.vivo.identifier";

	public static final int apiVersion = 1;
}
