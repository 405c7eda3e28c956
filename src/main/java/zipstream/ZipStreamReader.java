package zipstream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive from a stream: getNextEntry moves to the next entry, read returns its bytes
 * and -1 at the end of the entry.
 */
public class ZipStreamReader implements Closeable {
    public final ZipInputStream in;

    public ZipStreamReader(InputStream in) {
        this.in = new ZipInputStream(in);
    }

    public ZipStreamEntry getNextEntry() throws IOException {
        ZipEntry entry = in.getNextEntry();
        return entry == null ? null : new ZipStreamEntry(entry);
    }

    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
