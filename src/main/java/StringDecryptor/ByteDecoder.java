package StringDecryptor;

/**
 * The string decoder the obfuscated code calls with its hidden strings. Nothing is decoded here:
 * every call gives the empty string.
 */
public class ByteDecoder {
    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
