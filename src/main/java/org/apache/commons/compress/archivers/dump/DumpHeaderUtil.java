package org.apache.commons.compress.archivers.dump;

import org.apache.commons.compress.utils.ByteUtils;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.compress.archivers.zip.ZipEncoding;

/**
 * Dump Archive Utilities
 * Various Methods useful for reading and validating a Dump Archive.
 */

public final class DumpHeaderUtil {
    /**
     * Decodes length bytes of the buffer, starting at offset, with the given encoding.
     *
     * @throws IOException if offset and length overflow
     */
    public static String readString(ZipEncoding encoding, final byte[] buffer, int offset, int length) throws IOException {
        // If offset + length overflows int, the sum wraps below saveOffset; for example, offset 10
        // with length Integer.MAX_VALUE. A negative length also lands below it and is rejected.
        int saveOffset = offset;
        offset += length;
        if (saveOffset > offset) {
            throw new IOException("Invalid offset/length combination");
        }

        // Arrays.copyOfRange pads with zero bytes when offset runs past the buffer end. It throws
        // when saveOffset is beyond the buffer.
        return encoding.decode(Arrays.copyOfRange(buffer, saveOffset, offset));
    }

    /**
     * returns an int value from the byte array at the specified offset
     */
    public static int readInt(final byte[] buffer, final int offset) {
        return (int)ByteUtils.fromLittleEndian(buffer, offset, 4);
    }

    /**
     * returns a short value from the byte array at the specified offset
     */
    public static int readShort(final byte[] buffer, final int offset) {
        return (int)ByteUtils.fromLittleEndian(buffer, offset, 2);
    }

    /**
     * returns a long value from the byte array at the specified offset
     */

    public static long readLong(final byte[] buffer, final int offset) {
        return ByteUtils.fromLittleEndian(buffer, offset, 8);
    }

    /**
     * validates the header information from the dump file to ensure
     * that it is valid.
     * <p/>
     * If the int at offset 24 is 60012 (the magic value) and the int
     * at offset 28 matches the computed checksum, the test passes, any
     * other case an invalid header has been reached.
     */

    public static boolean isValidHeader(final byte[] buffer) {
        if (buffer == null) {
            return false;
        }

        // The magic value is checked first so unrelated buffers fail before the checksum pass.
        final int magicValue = 60012;
        final int tst_magic = readInt(buffer, 24);
        if (tst_magic != magicValue) {
            return false;
        }

        final int checksumOffset = 28;
        final int tst_checksum = readInt(buffer, checksumOffset);
        if (tst_checksum != computeChecksum(buffer)) {
            return false;
        }

        return true;
    }

    /**
     * computes the checksum of the dump header byte block.
     */
    public static int computeChecksum(byte[] buffer) {
        // The result is the value that makes all 256 ints sum to 84446. For example, if the other
        // ints sum to 84000, the checksum is 446.
        final int checksum_min = 84446;
        final int checksum_count = 256;
        final int checksum_multiplier = 4;
        final int checksum_offset = 28;
        int calc = 0;

        // This covers bytes 0 through 1023, so the buffer needs at least 1024 bytes. Int overflow
        // wraps silently, the same way on both sides.
        for (int i = 0; i < checksum_count; i++) {
            calc += readInt(buffer, i * checksum_multiplier);
        }

        // The stored checksum field is removed so it does not count toward its own value.
        calc -= readInt(buffer, checksum_offset);

        return checksum_min - calc;
    }

    /**
     * Returns the int stored at offset 20 of the given buffer.
     */
    public static int getTapeRecordNumber(byte[] buffer) {
        final int offset = 20;
        return readInt(buffer, offset);
    }

}
