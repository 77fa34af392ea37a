package eu.zenladex.utils.exceptions;

/**
 * Thrown when the user or a monitor cancels a running operation.
 */
public class CancelException extends Exception {

	/**
	 * Exception is Serializable; this fixed value keeps the serialized form compatible across
	 * builds.
	 */
	private static final long serialVersionUID = 1L;

	public CancelException() {
		super();
	}

	public CancelException(String message) {
		super(message);
	}

	public CancelException(String message, Throwable cause) {
		super(message, cause);
	}

	public CancelException(Throwable cause) {
		super(cause);
	}
}
