/*
 * Final unchecked exception for storage failures; like AuthException, it adds no state and only
 * forwards message and cause to BaseRuntimeException.
 */
package app.error;

/**
 * 存储相关的异常使用此类来标注
 */

public final class StorageException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public StorageException(String message) {
		super(message);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}
}
