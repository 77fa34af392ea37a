package eu.zenladex.block;

/**
 * Thrown when a block is known but its creation fails (its constructor throws or one of its
 * injected values is missing). The message is meant for the user.
 */
public class BlockInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public BlockInitializationException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the failure of the constructor or of the injection, while the message stays
	 * for the user.
	 */
	public BlockInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
