/*
 * Computes digests of byte arrays, UTF-8 text or file contents and renders them as uppercase hex.
 * Subclasses supply digest and digestFile, and digestText, hashString and hashFile route through
 * them and then through toHex. createMd5 returns the built-in subclass, which reuses one
 * MessageDigest across calls. closeQuietly and closeSilently close streams and drop any
 * IOException.
 */
package hashing;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.Flushable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public abstract class Digester {

    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] toUtf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public abstract byte[] digest(byte[] data);
    public abstract byte[] digestFile(File data) throws IOException;

    public final byte[] digestText(String text) {
        return digest(toUtf8Bytes(text));
    }

    public static String toHex(byte[] bytes) {
        // Each byte becomes exactly two characters, so the array is sized length*2; an empty input
        // gives an empty string.
        char[] result = new char[bytes.length * 2];

        int index = 0;
        for (byte b : bytes) {
            // Masking before shifting removes sign extension: byte -1 becomes int 0xFFFFFFFF, &
            // 0xF0 gives 0xF0, >> 4 gives 15, so it is written as 'F' then 'F'.
            result[index++] = hexChar((b & 0xF0) >> 4);
            result[index++] = hexChar(b & 0x0F);
        }

        return new String(result);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Flushing first sends buffered output on before the close; a failed flush does not
            // stop the close.
            if (closeable instanceof Flushable) {
                try {
                    ((Flushable) closeable).flush();
                } catch (IOException ignored) {
                    //nothing
                }
            }

            try {
                closeable.close();
            } catch (IOException ignored) {
                //nothing
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }


    public static Digester createMd5() {
        return new Md5Digester("MD5");
    }

    public static class Md5Digester extends Digester {

        public MessageDigest messageDigest;

        public Md5Digester(String algorithm) {
            try {
                // An unknown algorithm name makes the constructor throw an unchecked
                // RuntimeException.
                messageDigest = MessageDigest.getInstance(algorithm);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public byte[] digest(byte[] data) {
            messageDigest.update(data);
            // MessageDigest.digest finishes the hash and resets the engine, so the next call on
            // the shared instance starts fresh.
            return messageDigest.digest();
        }

        @Override
        public byte[] digestFile(File data) throws IOException {
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            DigestInputStream dis = null;
            try {
                fis = new FileInputStream(data);
                bis = new BufferedInputStream(fis);
                // Every byte read through this stream is fed into messageDigest; the loop below
                // reads to end of file only for that effect.
                dis = new DigestInputStream(bis, messageDigest);

                while (dis.read() != -1) ;

                return messageDigest.digest();
            } finally {
                // Closes from the outer wrapper inwards; a stream left null by an earlier failure
                // is skipped by closeQuietly.
                closeSilently(dis);
                closeSilently(bis);
                closeSilently(fis);
            }
        }
    }

    public static char hexChar(int i) {
        // Only indexes 0 to 15 are valid; others throw ArrayIndexOutOfBoundsException.
        return HEX_DIGITS[i];
    }

    /**
     * 对文件计算摘要
     *
     * @param file 输入文件
     * @return 摘要的十六进制字符串
     * @throws IOException if 出错
     */
    public String hashFile(File file) throws IOException  {
        return toHex(digestFile(file));
    }

    public String hashString(String data){
        return toHex(digestText(data));
    }
}
