/*
 * Presents a ZipEntryRecord as an ArchiveEntry, with each getter reading a field of the wrapped
 * record. The compression method decides both how the compressed size is reported and how the
 * timestamp is decoded. The record is fixed at construction, either as a new empty one or as the
 * caller's; equality follows the record, while the hash follows the name.
 */
package app.archive;

import java.io.File;
import java.util.Date;

import archivers.ArchiveEntry;

import org.apache.commons.compress.archivers.zip.O0OO00_2;

public class ZipArchiveEntryWrapper implements ArchiveEntry {
    public final ZipEntryRecord entry;

    public ZipArchiveEntryWrapper() {
        entry = new ZipEntryRecord();
    }

    public ZipArchiveEntryWrapper(ZipEntryRecord entry) {
        this.entry = entry;
    }

    public int getMethod() {
        return entry.method;
    }

    public int getRawCompressedSize() {
        return entry.compressedSize;
    }

    public int getCompressedSize() {
        // Only methods 2 and 8 report a compressed size; e.g. STORED (0) gives 0 even if the
        // record holds a size.
        if (isDeflated()) {
            return getRawCompressedSize();
        }
        return 0;
    }

    public boolean isDeflated() {
        return getMethod() == ZipConstants.REDUCED_1 ||
                getMethod() == ZipConstants.DEFLATED;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        final ZipArchiveEntryWrapper that = (ZipArchiveEntryWrapper) object;
        // Equality depends entirely on the wrapped records, while hashCode uses only the name, so
        // records that compare equal must also have equal names for hashing to stay consistent.
        return entry.equals(that.entry);
    }

    @Override
    public String getName() {
        // Flag 0x10: the stored name uses '/' as path separator
        if ((entry.flags & 0x10) != 0) {
            // The name is rewritten only when the flag is set, and on a system whose separator is
            // already '/' it comes back unchanged.
            return entry.name.replace(
                    "/", File.separator);
        }
        return entry.name;
    }

    @Override
    public long getSize() {
        return entry.size;
    }

    @Override
    public int hashCode() {
        final String name = getName();
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public boolean isDirectory() {
        // Directory status comes from the record's type field alone, not from a trailing separator
        // in the name.
        return entry.entryType == 3;
    }

    @Override
    public Date getLastModifiedDate() {
        // Seconds since the epoch for these methods, a DOS timestamp otherwise
        final long t = isDeflated() ? entry.lastModified * 1000L :
                O0OO00_2.O00O0o0o0OO0(entry.lastModified & 0xFFFFFFFFL);
        // For methods 2 and 8 the stored seconds are scaled to milliseconds, e.g. 1000 becomes
        // 1,000,000. Otherwise only the low 32 bits, read as unsigned, are passed to the
        // conversion.
        return new Date(t);
    }

    public int getPlatform() {
        return entry.platform;
    }

    public static class ZipConstants {
        public static final int STORED = 0;
        public static final int SHRUNK = 1;
        public static final int REDUCED_1 = 2;
        public static final int REDUCED_2 = 3;
        public static final int REDUCED_3 = 4;
        public static final int REDUCED_4 = 5;
        public static final int IMPLODING = 6;
        public static final int TOKENIZING = 7;
        public static final int DEFLATED = 8;
        public static final int ENHANCED_DEFLATED = 9;
        public static final int PKWARE_IMPLODING = 10;
        public static final int RESERVED_11 = 11;
    }
}
