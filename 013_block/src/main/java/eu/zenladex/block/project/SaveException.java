package eu.zenladex.block.project;

/**
 * Thrown when a project, or one of its blocks, cannot be saved.
 */
public class SaveException extends Exception {

	/**
	 * Exceptions are serializable; this class adds no fields.
	 */
	private static final long serialVersionUID = 1L;

	public SaveException(String message) {
		super(message);
	}

	public SaveException(String message, Throwable cause) {
		super(message, cause);
	}
}
