package zipstream;

import java.io.InputStream;

/**
 * Opens a zip archive read entry by entry from a stream.
 */
public class ZipStreamFactory {
    public ZipStreamReader createReader(InputStream in) {
        return new ZipStreamReader(in);
    }
}
