package org.apache.commons.compress.archivers.dump;

/**
 * There was an end of file that was unexpected.
 */

public class UnexpectedEofException extends DumpArchiveException {
    private static final long serialVersionUID = 1;

    /**
     * The message is fixed, and no cause or detail is attached.
     */
    public UnexpectedEofException() {
        super("unexpected EOF");
    }
}
