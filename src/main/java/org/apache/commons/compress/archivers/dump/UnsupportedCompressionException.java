package org.apache.commons.compress.archivers.dump;

/**
 * Unsupported Compression Exception
 * <p/>
 * This dump archive uses an unsupported compression algorithm.
 */
public class UnsupportedCompressionException extends DumpArchiveException {
    private static final long serialVersionUID = 1;

    public UnsupportedCompressionException() {
        super("this file uses an unsupported compression algorithm.");
    }

    /**
     * alg is concatenated as given, so a null value appears as "null" in the message.
     */
    public UnsupportedCompressionException(String alg) {
        super("this file uses an unsupported compression algorithm: " + alg + ".");
    }
}
