package strdecode;

/**
 * The decoder of the strings RxDexBuilder keeps encoded. Only its shape is here: it decodes
 * nothing and gives the empty string.
 */
public final class RxStringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
