package flags;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one store of persistent "done once" flags, kept across restarts in its own
 * SharedPreferences file. init must run first (App.onCreate); until then no flag is set and
 * marks are dropped.
 */
public class FlagStore {
    public static final String PREFS_NAME = "flag_store";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setFlag(String flag) {
        if (prefs != null) {
            prefs.edit().putBoolean(flag, true).apply();
        }
    }

    public static boolean hasFlag(String flag) {
        return prefs != null && prefs.getBoolean(flag, false);
    }

    public static void clearFlag(String flag) {
        if (prefs != null) {
            prefs.edit().remove(flag).apply();
        }
    }
}
