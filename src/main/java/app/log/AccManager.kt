package app.log

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.renvatec.qyvpn.QyAccelerator
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale

/**
 * The accelerator's logger and device utility (also written AppLogger and AccLogger by its
 * callers): debug lines go to logcat and, once the SDK is initialised, to the SDK's log file.
 */
class AccManager private constructor() {

    object Holder {
        val instance = AccManager()
        fun emptyValue(): String = ""
    }

    companion object {
        const val TAG = "QyAccManager"

        val holder: Holder get() = Holder

        @JvmStatic
        fun getInstance(): AccManager = Holder.instance

        val instance: AccManager
            @JvmName("instanceValue") get() = Holder.instance
    }

    fun logDebug(msg: String?) {
        Log.d(TAG, msg ?: "null")
        writeLogFile(msg)
    }

    fun logError(msg: String?) {
        Log.e(TAG, msg ?: "null")
        writeLogFile(msg)
    }

    @Synchronized
    private fun writeLogFile(msg: String?) {
        val accelerator = QyAccelerator.getInstanceOrNull() ?: return
        val app = accelerator.qyApplication ?: return
        val config = accelerator.qyAccConfig ?: return
        try {
            val folder = File(app.filesDir, config.logFolder)
            if (!folder.exists()) folder.mkdirs()
            File(folder, config.logFileName).appendText("${formatDateTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")} $msg\n")
        } catch (e: Exception) {
            Log.e(TAG, "write log file: ${e.message}")
        }
    }

    fun formatDateTime(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

    fun trimString(str: String?): String? = str?.trim()?.replace("\u0000", "")

    fun cleanJsonString(str: String?): String? {
        val trimmed = trimString(str) ?: return null
        val start = trimmed.indexOf('{')
        val end = trimmed.lastIndexOf('}')
        return if (start >= 0 && end > start) trimmed.substring(start, end + 1) else trimmed
    }

    fun hexToBytes(hex: String): ByteArray {
        val clean = if (hex.length % 2 == 0) hex else "0$hex"
        return ByteArray(clean.length / 2) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    fun getDeviceInfo(context: Context?): String =
        JSONObject().apply {
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
            put("sdk_int", Build.VERSION.SDK_INT)
            put("release", Build.VERSION.RELEASE)
            put("network", getNetworkTypeName(context))
        }.toString()

    fun getNetworkTypeName(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "unknown"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    fun getRequestNetworkType(context: Context?): String = getNetworkTypeName(context)

    /**
     * The device's IPv4 addresses; never empty, "127.0.0.1" when there is none.
     */
    fun getLocalIpList(context: Context?): List<String> {
        val ips = ArrayList<String>()
        try {
            NetworkInterface.getNetworkInterfaces()?.toList()?.forEach { ni ->
                ni.inetAddresses.toList().filter { it is Inet4Address && !it.isLoopbackAddress }.forEach { ips.add(it.hostAddress ?: "") }
            }
        } catch (e: Exception) {
            logDebug("getLocalIpList: ${e.message}")
        }
        if (ips.isEmpty()) ips.add("127.0.0.1")
        return ips
    }

    fun getDnsServers(context: Context?, default: String): List<String> {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val dns = cm?.getLinkProperties(cm.activeNetwork)?.dnsServers?.mapNotNull { it.hostAddress } ?: emptyList()
        return dns.ifEmpty { listOf(default) }
    }

    val macAddress: String
        get() = try {
            NetworkInterface.getNetworkInterfaces()?.toList()?.firstNotNullOfOrNull { ni ->
                ni.hardwareAddress?.takeIf { it.isNotEmpty() }?.joinToString(":") { "%02x".format(it) }
            } ?: "02:00:00:00:00:00"
        } catch (e: Exception) {
            "02:00:00:00:00:00"
        }

    private fun packageInfo(packageName: String): android.content.pm.PackageInfo? = try {
        QyAccelerator.getInstanceOrNull()?.qyApplication?.packageManager?.getPackageInfo(packageName, 0)
    } catch (e: Exception) {
        null
    }

    fun isAppInstalled(packageName: String): Boolean = null != packageInfo(packageName)

    fun getAppName(packageName: String): String? {
        val pm = QyAccelerator.getInstanceOrNull()?.qyApplication?.packageManager ?: return null
        return packageInfo(packageName)?.applicationInfo?.loadLabel(pm)?.toString()
    }

    fun getAppVersionName(packageName: String): String? = packageInfo(packageName)?.versionName

    fun getAppVersionCode(packageName: String): Long? = packageInfo(packageName)?.longVersionCode

    fun buildConfigProcessing(tag: String, config: Any?): Any? = config?.let { JSONObject().put("tag", tag).put("config", it) }

    fun serializeToString(obj: Any): String? = try {
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(obj) }
        Base64.getEncoder().encodeToString(out.toByteArray())
    } catch (e: Exception) {
        logDebug("serializeToString: ${e.message}")
        null
    }

    fun deserializeFromString(str: String?): Any? = try {
        ObjectInputStream(ByteArrayInputStream(Base64.getDecoder().decode(str))).use { it.readObject() }
    } catch (e: Exception) {
        logDebug("deserializeFromString: ${e.message}")
        null
    }
}
