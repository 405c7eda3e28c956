package zipstream;

import java.util.zip.ZipEntry;

/**
 * One entry of a ZipStreamReader.
 */
public class ZipStreamEntry {
    public final ZipEntry entry;

    public ZipStreamEntry(ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }
}
