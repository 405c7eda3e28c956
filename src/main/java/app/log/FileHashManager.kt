package app.log

import java.io.File
import java.security.MessageDigest

/**
 * The MD5 helper of the accelerator (also written FileMd5Helper, FileMd5Utils and FileHashUtil by
 * its callers): lower-case hex MD5 of bytes and of files.
 */
class FileHashManager private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        val instance: FileHashManager by lazy { FileHashManager() }

        @JvmStatic
        fun getInstance(): FileHashManager = instance

        /** MD5 of a file, or null when it can't be read. */
        @JvmStatic
        fun getFileMd5(file: File?): String? = instance.computeMd5(file?.absolutePath)
    }

    fun md5Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    fun hash(bytes: ByteArray): String = md5Hex(bytes)

    fun hashBytes(bytes: ByteArray): String = md5Hex(bytes)

    fun computeMd5(path: String?): String? {
        val file = path?.let { File(it) } ?: return null
        if (!file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    digest.update(buf, 0, n)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
