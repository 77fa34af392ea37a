package eu.zenladex.utils.exceptions;

/**
 * Thrown when an object looked up by name, id or key does not exist.
 */
public class ObjectNotFoundException extends Exception {

	/**
	 * Exception is Serializable; this fixed value keeps the serialized form compatible across
	 * builds.
	 */
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException() {
		super();
	}

	public ObjectNotFoundException(String message) {
		super(message);
	}

	public ObjectNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObjectNotFoundException(Throwable cause) {
		super(cause);
	}
}
