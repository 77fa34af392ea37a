package eu.zenladex.block;

/**
 * Thrown when a project cannot be created or opened, for example because the chosen file is not a
 * project. The message is meant for the user.
 */
public class OpenException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the underlying read or parse failure; only the message is for the user.
	 */
	public OpenException(String message, Throwable cause) {
		super(message, cause);
	}
}
