// Stand-in for the Flutter engine's io.flutter.Log (the engine can't be had here): only the level the app sets.
package io.flutter;

public final class Log {
    public static final int ERROR = android.util.Log.ERROR;
    private static int logLevel = android.util.Log.DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
