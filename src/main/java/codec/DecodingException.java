package codec;

/**
 * Thrown when encoded input cannot be decoded, e.g. a malformed %-escape in UrlCodec.
 */
public class DecodingException extends Exception {
    public DecodingException(String message) {
        super(message);
    }
}
