package unnamed

import android.content.Context

/**
 * Key/value store of the accelerator over SharedPreferences: the running VPN event log
 * ("QyVpnEventStr") and the node result records.
 */
object VpnEventStore {

    private const val PREFS_NAME = "qy_vpn_event_store"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun get(context: Context?, key: String): String? = context?.let { prefs(it).getString(key, null) }

    @JvmStatic
    fun put(context: Context?, key: String, value: String?) {
        context?.let { prefs(it).edit().putString(key, value).apply() }
    }

    @JvmStatic
    fun remove(context: Context?, key: String) {
        context?.let { prefs(it).edit().remove(key).apply() }
    }
}
