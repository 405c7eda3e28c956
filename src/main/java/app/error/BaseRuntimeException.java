/*
 * Unchecked base class that AuthException and StorageException extend; its three constructors
 * forward a message, a cause, or both to RuntimeException unchanged.
 */
package app.error;

/**
 * 继承{@link RuntimeException}的运行时异常基类
 */

public class BaseRuntimeException extends RuntimeException {
    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseRuntimeException(Throwable cause) {
        super(cause);
    }

    public static final long serialVersionUID = -4086729973971783390L;
}
