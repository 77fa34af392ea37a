package eu.zenladex.utils.serialize;

/**
 * Thrown when an object cannot be written to or read from a command, or when a command cannot be
 * stored or parsed.
 * <p>
 * It is unchecked: reading code may catch it where a missing or broken part is tolerated (for
 * example an optional section), and let it travel up everywhere else.
 */
public class SerializeException extends RuntimeException {

	/**
	 * Serializer passes this exception through unchanged and wraps other runtime exceptions from
	 * write or read in it, keeping them as cause.
	 */
	private static final long serialVersionUID = 1L;

	public SerializeException(String message) {
		super(message);
	}

	public SerializeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SerializeException(Throwable cause) {
		super(cause);
	}
}
