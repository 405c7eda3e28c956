/*
 * Converts bytes to standard Base64 text and back, using the 64-character table below. encode
 * packs each three bytes into one 24-bit number and emits four table characters, padding a short
 * tail with "="; decodeToStream skips whitespace, maps each character to six bits with decodeChar
 * and writes up to three bytes per group.
 */
package netutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    /**
     * 转码表
     */
    public static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        // end is the last index where a full three-byte group still fits; for five bytes it is 2,
        // so one group is read and two bytes remain.
        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end) {
            // Masking with 0xff undoes sign extension, so byte -1 contributes 255 rather than a
            // negative int.
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append(alphabet[d & 63]);

            i += 3;
            // a space after every 15 groups of four characters
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // Two leftover bytes give 16 bits, enough for three characters; the missing fourth is
        // written as one "=".
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 255) << 8);

            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf.toString();
    }

    public static int decodeChar(char ch) {
        // Offsets map 'A'..'Z' to 0..25, 'a'..'z' to 26..51 ('a' is 97, minus 71) and '0'..'9' to
        // 52..61 ('0' is 48, plus 4).
        if ((ch >= 'A') && (ch <= 'Z')) return ch - 65;
        if ((ch >= 'a') && (ch <= 'z')) return ch - 71;
        if ((ch >= '0') && (ch <= '9')) return ch + 4;
        if (ch == '+') return 62;
        if (ch == '/') return 63;
        // Padding counts as zero bits; decodeToStream stops before writing the bytes it would
        // fill.
        if (ch == '=') return 0;

        throw new RuntimeException("unexpected code: " + ch);
    }


    public static void decodeToStream(String s, OutputStream out)
            throws IOException {
        int i = 0;
        int len = s.length();

        while (true) {
            while ((i < len) && (s.charAt(i) <= ' ')) i++;
            if (i == len) break;
            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + (decodeChar(s.charAt(i + 3)));

            out.write((tri >> 16) & 255);
            // "=" in third place means one real byte, in fourth place two; decoding stops there,
            // so text after padding is ignored.
            if (s.charAt(i + 2) == '=') break;
            out.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') break;
            out.write(tri & 255);

            i += 4;
        }
    }

    public static byte[] decode(String str) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            decodeToStream(str, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] bt = bos.toByteArray();
        return bt;
    }
}
