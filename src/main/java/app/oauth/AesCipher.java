/*
 * Encrypts and decrypts strings with a block cipher chosen by algorithm, transformation and
 * charset names, by default AES in CBC mode without padding. Before encryption, the plaintext is
 * padded with spaces so that its byte length is a multiple of 16. Decryption returns the raw bytes
 * with those spaces still in place. Each call builds the key from the key string's default-charset
 * bytes, builds the IV from the iv string in the configured charset, and creates a new Cipher, so
 * the methods share nothing but the three fields.
 */
package app.oauth;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public String algorithm;
    public String transformation;
    public String charset;

    public static final String DEFAULT_ALGORITHM = "AES";
    /**
     * With NoPadding the cipher rejects input whose length is not a whole number of blocks, which
     * is why encrypt pads the text first.
     */
    public static final String DEFAULT_TRANSFORMATION = "AES/CBC/NoPadding";
    public static final String DEFAULT_CHARSET = "UTF-8";

    public AesCipher() {
        this(DEFAULT_ALGORITHM, DEFAULT_TRANSFORMATION, DEFAULT_CHARSET);
    }

    public AesCipher(String algorithm, String transformation) {
        this(algorithm, transformation, DEFAULT_CHARSET);
    }

    public AesCipher(String algorithm, String transformation, String charset) {
        this.algorithm = algorithm;
        this.transformation = transformation;
        this.charset = charset;
    }

    //加解密要求字符串的长度是blockSize的整数倍
    public static String padToBlockSize(String content) {
        int blockSize = 16;
        // A 20-byte string gives 16 - 4 = 12 spaces, so 32 bytes in all. A 16-byte string has
        // remainder 0 and still gets a full 16 spaces, so the result is always at least one byte
        // longer than the input.
        int fillCount = blockSize - content.getBytes().length % blockSize;
        String result = content;
        for (int i = 0; i < fillCount; i++) {
            result += " ";
        }
        return result;
    }

    public byte[] encrypt(String plainText, String encryptKey, String iv) throws Exception {
        byte[] encryptedBytes = null;
        if (plainText == null || plainText.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            // For AES in CBC mode the IV must come to exactly 16 bytes in the configured charset,
            // or init throws.
            byte[] initByte = iv.getBytes(charset);
            IvParameterSpec ivSpec = new IvParameterSpec(initByte);

            byte[] raw = encryptKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            // The padding length is measured with default-charset bytes, and getBytes here uses
            // the default charset too, so the two lengths agree.
            encryptedBytes = cipher.doFinal((padToBlockSize(plainText)).getBytes());
        } catch (NoSuchAlgorithmException e) {
            ErrorLog.logError("oauth_", e.toString());
        }
        return encryptedBytes;
    }

    public byte[] decrypt(byte[] encryptedBytes, String encryptKey, String iv) throws Exception {
        if (encryptedBytes == null || (encryptedBytes.length == 0)) {
            throw new Exception("Empty string");
        }

        byte[] decryptedBytes = new byte[0];
        try {
            byte[] initByte = iv.getBytes(charset);
            IvParameterSpec ivSpec = new IvParameterSpec(initByte);

            byte[] raw = encryptKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            decryptedBytes = cipher.doFinal(encryptedBytes);
        } catch (Throwable e) {
            ErrorLog.logError("oauth_", e.toString());
        }
        return decryptedBytes;
    }
}
