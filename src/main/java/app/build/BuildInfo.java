/*
 * Holds compile-time build constants; being static final primitives and strings, they get inlined
 * into callers.
 */
package app.build;

/** 构建信息。 */
public final class BuildInfo {
    public static final String VERSION = "2.0.6.10";
    public static final String SDK_PACKAGE = "com.example.oauth.sdkbqt";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int SCHEMA_VERSION = 1;
}
