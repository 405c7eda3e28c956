/*
 * Encrypts and decrypts with triple DES in ECB mode without padding through the BC provider,
 * deriving a 16-byte key from a string with toKeyBytes. encryptDesEde zero-fills data to whole
 * 8-byte blocks before encrypting. decryptDesEde returns those zero bytes as trailing NUL
 * characters. Failures print a stack trace and return null.
 */
package unnamed

import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class TripleDesCrypto {
    val algorithm = "DESede"

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TripleDesCrypto() }
        val instance: TripleDesCrypto by instanceLazy
    }

    // Key bytes are zero-padded or truncated to 16 bytes
    @Throws(Exception::class)
    fun toKeyBytes(keyStr: String): ByteArray {
        // For example, "abc" fills bytes 0 to 2 and leaves 13 zeros, while a 20-byte key keeps
        // only its first 16 bytes.
        val size = 16
        val byteKey = ByteArray(size)
        val bytesKey = keyStr.toByteArray(StandardCharsets.UTF_8)
        if (size > bytesKey.size) {
            System.arraycopy(bytesKey, 0, byteKey, 0, bytesKey.size)
        } else {
            System.arraycopy(bytesKey, 0, byteKey, 0, size)
        }
        return byteKey
    }

    fun decryptDesEde(key: String?, data: ByteArray?): String? {
        if (key.isNullOrBlank()) return null

        return try {
            val k = SecretKeySpec(toKeyBytes(key), algorithm)
            // With NoPadding, data whose length is not a multiple of 8, or null data, makes
            // doFinal throw, and the result is null.
            val cipher = Cipher.getInstance("DESede/ECB/NoPadding", "BC")
            cipher.init(Cipher.DECRYPT_MODE, k)
            val bytes = cipher.doFinal(data)
            String(bytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun encryptDesEde(key: String?, data: ByteArray): ByteArray? {
        if (key.isNullOrBlank()) return null

        return try {
            val k = SecretKeySpec(toKeyBytes(key), algorithm)
            // Zero-pad the data to a multiple of the 8-byte block size
            val d = if (data.size % 8 != 0) {
                // 13 bytes round up to 13 / 8 * 8 + 8 = 16; empty data is already a multiple of 8
                // and gives an empty result.
                val size = data.size / 8 * 8 + 8
                val temp = ByteArray(size)
                System.arraycopy(data, 0, temp, 0, data.size)
                temp
            } else {
                data
            }
            val cipher = Cipher.getInstance("DESede/ECB/NoPadding", "BC")
            cipher.init(Cipher.ENCRYPT_MODE, k)
            cipher.doFinal(d)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
