package unnamed

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Activity
import android.content.Context
import android.util.Base64
import java.io.File
import java.nio.charset.Charset

/**
 * File helper shared by the accelerator SDK and its VPN service: where the split-flow and
 * multi-link configs are written (and read back by the VPN thread), plain file reads and writes,
 * and the OS type sent to the server.
 */
class AccResourceFiles private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        val instance: AccResourceFiles by lazy { AccResourceFiles() }

        @JvmStatic
        fun getInstance(): AccResourceFiles = instance
    }

    private fun accDir(context: Context?): File? {
        val base = context?.filesDir ?: return null
        return File(base, "qyAccConfig").apply { if (!exists()) mkdirs() }
    }

    /** The split-flow config the VPN reads; the same file as [getVpnSplitFlowConfigPath]. */
    fun getCacheFile(context: Context?): String = getVpnSplitFlowConfigPath(context)

    fun getVpnSplitFlowConfigPath(context: Context?): String = File(accDir(context), "vpn_split_flow.json").absolutePath

    fun getProxySplitFlowConfigPath(context: Context?): String = File(accDir(context), "proxy_split_flow.json").absolutePath

    fun getMainMultiLinkConfigPath(context: Context?): String = File(accDir(context), "main_multi_link.json").absolutePath

    fun getOtherMultiLinkConfigPath(context: Context?): String = File(accDir(context), "other_multi_link.json").absolutePath

    fun getLogDir(context: Context): String = File(context.filesDir, "qyAccLog").absolutePath

    fun getOsType(): String = "android"

    fun getOsName(): String = "Android ${android.os.Build.VERSION.RELEASE}"

    fun readFile(path: String?): String? = try {
        path?.let { File(it) }?.takeIf { it.isFile }?.readText()
    } catch (e: Exception) {
        null
    }

    fun writeFile(file: File, content: String, charset: Charset = Charsets.UTF_8, append: Boolean = false): Boolean = try {
        file.parentFile?.mkdirs()
        if (append) file.appendText(content, charset) else file.writeText(content, charset)
        true
    } catch (e: Exception) {
        false
    }

    fun writeText(file: File, content: String): Boolean = writeFile(file, content)

    /** The class name of the activity on top of the current task, or null when it can't be read. */
    fun getTopActivityName(activity: Activity, log: ((String) -> Unit)?): String? {
        val name = try {
            (activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
        } catch (e: Exception) {
            log?.invoke("getTopActivityName: ${e.message}")
            null
        }
        log?.invoke("topActivityName: $name")
        return name
    }

    /** Whether the given dialog activity (e.g. the system VPN consent dialog) is on top. */
    fun checkDialogShowing(activity: Activity, dialogClassName: String, log: ((String) -> Unit)?): Boolean =
        dialogClassName == getTopActivityName(activity, log)

    fun saveFile(file: File, content: String): Boolean = writeFile(file, content)

    /** Whether a process of that name (the app's main process: its package name) is running. */
    fun isMainProcessAlive(context: Context, processName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return am.runningAppProcesses?.any { it.processName == processName } == true
    }

    /** A log line encrypted with the SDK's AES key, Base64 text. */
    fun encrypt(text: String?): String = Base64.encodeToString(AesCrypto.instance.encryptToBytes(text), Base64.NO_WRAP)

    /**
     * Builds the VPN service's foreground notification and hands it, with its channel, to [notify]
     * (notification, id, channel id, channel name, importance, description, bypass DND, bubbles, badge).
     */
    fun setupForegroundNotifier(
        context: Context,
        channelId: String?,
        channelName: String?,
        notify: (Notification?, Int?, String?, String?, Int?, String?, Boolean?, Boolean?, Boolean?) -> Unit
    ) {
        val id = if (channelId.isNullOrEmpty()) "QyVpnChannelId" else channelId
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_sys_download_done
        val notification = Notification.Builder(context, id)
            .setSmallIcon(icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setOngoing(true)
            .build()
        notify(notification, 0, id, channelName, NotificationManager.IMPORTANCE_LOW, null, false, false, false)
    }
}
