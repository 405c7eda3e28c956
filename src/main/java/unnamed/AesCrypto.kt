/*
 * Decrypts and encrypts text with AES through javax.crypto. decryptWithAes and decryptHexEcb take
 * keys from caller strings and turn every failure into an empty string. decryptBytes and
 * encryptToBytes share the fixed aesKey and aesIv under CBC with PKCS7 padding, so output from
 * encryptToBytes decrypts back to its input. Callers reach one shared object through instance.
 */
package unnamed

import android.util.Base64
import app.log.FileHashManager
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCrypto {
    // Placeholder AES key
    val aesKey = byteArrayOf(
        0x00, 0x01, 0x02, 0x03, 0x04, 0x05,
        0x06, 0x07, 0x08, 0x09, 0x0A,
        0x0B, 0x0C, 0x0D, 0x0E, 0x0F
    )

    val aesIv = byteArrayOf(
        0x11, 0x42, 0x84.toByte(), 0x65, 0x25, 0xE3.toByte(),
        0x95.toByte(), 0x29, 0xA5.toByte(), 0x75, 0xF1.toByte(),
        0x21, 0x23, 0xA1.toByte(), 0xD9.toByte(), 0x15
    )

    companion object {
        // Built once, on first access to instance; SYNCHRONIZED makes concurrent first calls share
        // that one object.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AesCrypto() }
        val instance: AesCrypto by instanceLazy
    }

    /**
     * Each pair of hex digits becomes one byte, high digit times 16 plus low digit, so "1aff"
     * gives 0x1A then 0xFF. With an odd length the last character is ignored, and a non-hex
     * character throws NumberFormatException.
     */
    fun hexStringToBytes(hexString: String): ByteArray {
        val len = hexString.length / 2
        val result = ByteArray(len)
        for (i in 0 until len) {
            result[i] = (hexString.substring(2 * i, 2 * i + 1).toInt(16) * 16 +
                    hexString.substring(2 * i + 1, 2 * i + 2).toInt(16)).toByte()
        }
        return result
    }

    fun decryptWithAes(
        key: String?,
        iv: String?,
        encryptedData: String?,
        isBase64: Boolean? = true,
        transformation: String? = null
    ): String {
        // A missing key or payload yields an empty string, the same result as a failed decryption.
        if (key.isNullOrBlank() || encryptedData.isNullOrBlank()) return ""

        return try {
            // The default transformation has no padding, so the decoded payload must be a multiple
            // of 16 bytes, or doFinal throws and the catch returns an empty string.
            val cipher = Cipher.getInstance(transformation ?: "AES/CBC/NoPadding")
            if (iv.isNullOrBlank()) {
                // The key's UTF-8 bytes are the raw AES key, so they must come to 16, 24 or 32
                // bytes.
                val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
            } else {
                val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
            }

            // Only an explicit true selects Base64; false or null reads the payload as hex through
            // hexStringToBytes.
            val decryptedBytes = cipher.doFinal(if (isBase64 == true) Base64.decode(encryptedData, Base64.NO_WRAP) else hexStringToBytes(encryptedData))
            if (decryptedBytes.isNotEmpty()) {
                String(decryptedBytes, StandardCharsets.UTF_8)
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Null or empty input and any failure, such as corrupted bytes, give null.
     */
    fun decryptBytes(inputBytes: ByteArray?): String? {
        if (inputBytes == null || inputBytes.isEmpty()) return null

        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val keySpec = SecretKeySpec(aesKey, "AES")
            val ivSpec = IvParameterSpec(aesIv)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decryptedBytes = cipher.doFinal(inputBytes)
            String(decryptedBytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun decryptHexEcb(skey: String?, sSrc: String?, transformation: String? = null): String {
        if (skey.isNullOrBlank() || sSrc.isNullOrBlank()) return ""

        return try {
            // A null digest, or one shorter than 16 characters so that substring throws, ends in
            // an empty string.
            val md5 = FileHashManager.instance.md5Hex(skey.toByteArray(Charsets.UTF_8)) ?: return ""
            // The AES key is the first 16 characters of the hex digest
            val keyBytes = md5.substring(0, 16).toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(keyBytes, "AES")
            val cipher = Cipher.getInstance(transformation ?: "AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            val encrypted = hexStringToBytes(sSrc)
            val decrypted = cipher.doFinal(encrypted)
            // Spaces and NUL characters are removed from the plaintext, so zero bytes filling out
            // the last block do not reach the caller.
            String(decrypted, StandardCharsets.UTF_8).replace("[^\\p{Print}]", "").replace(" ", "").replace("\u0000", "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Blank input and cipher failure both give an empty array; PKCS7 pads to the next multiple of
     * 16, so 5 UTF-8 bytes give 16 and 16 bytes give 32.
     */
    fun encryptToBytes(input: String?): ByteArray {
        if (input.isNullOrBlank()) return ByteArray(0)

        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val keySpec = SecretKeySpec(aesKey, "AES")
            val ivSpec = IvParameterSpec(aesIv)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            cipher.doFinal(input.toByteArray(StandardCharsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            ByteArray(0)
        }
    }

}
