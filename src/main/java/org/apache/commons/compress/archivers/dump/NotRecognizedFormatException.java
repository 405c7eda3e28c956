package org.apache.commons.compress.archivers.dump;

/**
 * This file format is not recognized.
 */
public class NotRecognizedFormatException extends DumpArchiveException {
    private static final long serialVersionUID = 1;

    /**
     * The message is fixed, and no cause or detail is attached.
     */
    public NotRecognizedFormatException() {
        super("this is not a recognized format.");
    }
}
