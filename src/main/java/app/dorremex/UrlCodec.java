/*
 * Static helpers for hex digits used by URL-style encoding. One turns the low four bits of an int
 * into an upper-case hex char. The other reads a hex digit byte back into its value, or throws
 * codec.DecodingException.
 */
package app.dorremex;

public final class UrlCodec {

    public static final int HEX_RADIX = 16;

    /**
     * Only the low nibble counts, so 0x3C gives 12, which becomes 'c' and then 'C'.
     */
    public static char toHexChar(int value) {
        // Separate the 4 bit nibble
        int nibble = value & 0xF;
        return Character.toUpperCase(Character.forDigit(nibble, HEX_RADIX));
    }

    public static int hexValue(byte b) throws codec.DecodingException {
        // The byte is cast to char, so negative bytes map to high chars that are never digits and
        // end in the exception.
        int result = Character.digit((char) b, HEX_RADIX);
        if (result == -1) {
            throw new codec.DecodingException("Invalid URL encoding: not a valid digit (radix " + HEX_RADIX + "): " + b);
        }
        return result;
    }
}
