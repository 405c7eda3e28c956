package app.ranking;

/**
 * Thrown when a value cannot be encoded, e.g. access flags with bits set that no flag names.
 */
public class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }
}
