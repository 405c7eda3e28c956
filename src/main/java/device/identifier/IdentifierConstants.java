/*
 * Holds fixed settings shared by the package: a debug switch left off, a version number, an
 * empty-string default, and package, build-type and jar names.
 */
package device.identifier;

public final class IdentifierConstants {
    /*
     * debug是否开启
     */
    public static final boolean IS_DEBUG = false;

    /**
     * 版本号
     */
    public static final int VERSION_CODE = 13;

    public static final String EMPTY_VALUE = "";

    public static final String PACKAGE_NAME = "com.vivo.identifier";

    public static final String BUILD_TYPE = "release";

    public static final String JAR_NAME = "1.0.0.12.jar";
}
