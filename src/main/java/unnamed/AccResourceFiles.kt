package unnamed

import android.content.Context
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

    fun saveFile(file: File, content: String): Boolean = writeFile(file, content)
}
