package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Small state TeldaRexService keeps across restarts (SharedPreferences "qy_vpn_prefs"). */
public class PreferenceStore {
    public static final String NAME = "qy_vpn_prefs";
    /** "YES" after the VPN was taken offline (forced offline or revoked). */
    public static final String KEY_VPN_ACC = "vpn_acc";
    /** "YES" after the proxy-only acceleration was taken offline. */
    public static final String KEY_PROXY_ACC = "proxy_acc";
    /** The active acceleration flags, e.g. "QyVpn,TeldaRex,". */
    public static final String KEY_ACC_FLAGS = "acc_flags";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
