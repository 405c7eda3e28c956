package app.teldafen;

import android.content.Context;

/**
 * Reads the settings the Flutter side saved through shared_preferences (file
 * "FlutterSharedPreferences", keys prefixed "flutter."): ints come back as Long, bools as
 * Boolean, null when unset.
 */
public final class ConfigStore {
    public static final String PREFS_NAME = "FlutterSharedPreferences";
    public static final String KEY_PREFIX = "flutter.";

    public static Object get(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(KEY_PREFIX + key);
    }
}
