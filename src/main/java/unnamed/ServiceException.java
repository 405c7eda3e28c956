/*
 * Unchecked exception carrying a message and, optionally, the underlying cause.
 */
package unnamed;

public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
