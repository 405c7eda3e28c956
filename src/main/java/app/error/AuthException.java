/*
 * Final unchecked exception for authentication failures; each constructor passes its message, its
 * cause, or both straight to BaseRuntimeException.
 */
package app.error;

/**
 * 认证相关的异常则使用此类来标注
 */

public final class AuthException extends BaseRuntimeException {

	/**
	 * @see Serializable
	 */
	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}

	public AuthException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuthException(Throwable cause) {
		super(cause);
	}
}
